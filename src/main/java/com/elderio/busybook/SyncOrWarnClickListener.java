/*
 * Click handler that calls selectSameNumber for the selected position unless a network action is
 * running, and shows an in-progress toast if one is; the dialog is closed in both cases.
 */
package com.elderio.busybook;

import android.app.Dialog;
import android.view.View;

class SyncOrWarnClickListener implements View.OnClickListener {
    final BusyBookActivity activity;
    private final Dialog dialog;

    SyncOrWarnClickListener(BusyBookActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!DialerHelper.netBusy) {
            activity.selectSameNumber(activity.selectedPosition);
        } else {
            activity.showToast(R.string.net_in_progress);
        }
        dialog.dismiss();
    }
}
