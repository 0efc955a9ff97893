/*
 * Click handler that closes the dial pad: while DialerHelper.netBusy is set it only shows a toast;
 * otherwise it plays tone 112, shows the status, icon and letter-slider views, hides the dial
 * panel and clears the typed text.
 */
package com.elderio.busybook;

import android.content.Context;
import android.view.View;

class HideDialPadClickListener implements View.OnClickListener {
    final BusyBookActivity activity;
    private final Context context;

    HideDialPadClickListener(BusyBookActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (DialerHelper.netBusy) {
            activity.showToast(R.string.net_in_progress);
        } else {
            DialerHelper.playDtmfTone(context, 112);
            activity.statusLayout.setVisibility(View.VISIBLE);
            activity.iconsPanel.setVisibility(View.VISIBLE);
            activity.dialPanel.setVisibility(View.GONE);
            activity.letterSlider.setVisibility(View.VISIBLE);
            activity.dialText.setText("");
            // Tells the activity the dial text is now empty.
            activity.updateDialState("");
        }
    }
}
