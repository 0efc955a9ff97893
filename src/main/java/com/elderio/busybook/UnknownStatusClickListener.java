/*
 * Click handler for the unknown choice: it records 0 as the pending status position, closes its
 * dialog and then opens the status dialog for status 0.
 */
package com.elderio.busybook;

import android.app.Dialog;
import android.view.View;

class UnknownStatusClickListener implements View.OnClickListener {
    final BusyBookActivity activity;
    private final Dialog dialog;

    UnknownStatusClickListener(BusyBookActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialerHelper.setPendingPos(0);
        dialog.dismiss();
        activity.showStatusDialog(0);
    }
}
