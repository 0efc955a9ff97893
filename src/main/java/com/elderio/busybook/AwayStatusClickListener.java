/*
 * Click handler for the away choice: it records 2 as the pending status position, closes its
 * dialog and then opens the status dialog for status 2.
 */
package com.elderio.busybook;

import android.app.Dialog;
import android.view.View;

class AwayStatusClickListener implements View.OnClickListener {
    final BusyBookActivity activity;
    private final Dialog dialog;

    AwayStatusClickListener(BusyBookActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialerHelper.setPendingPos(2);
        dialog.dismiss();
        activity.showStatusDialog(2);
    }
}
