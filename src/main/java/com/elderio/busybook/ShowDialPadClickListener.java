/*
 * Click handler that opens the dial pad by hiding the status, icon and letter-slider views,
 * showing the dial panel and playing tone 1; while DialerHelper.netBusy is set it only shows a
 * toast.
 */
package com.elderio.busybook;

import android.content.Context;
import android.view.View;

class ShowDialPadClickListener implements View.OnClickListener {
    final BusyBookActivity activity;
    private final Context context;

    ShowDialPadClickListener(BusyBookActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (!DialerHelper.netBusy) {
            activity.statusLayout.setVisibility(View.GONE);
            activity.iconsPanel.setVisibility(View.GONE);
            activity.letterSlider.setVisibility(View.GONE);
            activity.dialPanel.setVisibility(View.VISIBLE);
            DialerHelper.playDtmfTone(context, 1);
        } else {
            activity.showToast(R.string.net_in_progress);
        }
    }
}
