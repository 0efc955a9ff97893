/*
 * Click handler for the busy choice: it records 3 as the pending status position, closes its
 * dialog and then opens the status dialog for status 3.
 */
package com.elderio.busybook;

import android.app.Dialog;
import android.view.View;

class BusyStatusClickListener implements View.OnClickListener {
    final BusyBookActivity activity;
    private final Dialog dialog;

    BusyStatusClickListener(BusyBookActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialerHelper.setPendingPos(3);
        dialog.dismiss();
        activity.showStatusDialog(3);
    }
}
