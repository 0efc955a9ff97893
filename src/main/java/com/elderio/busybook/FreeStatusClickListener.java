/*
 * Click handler for the free choice: it records 1 as the pending status position, closes its
 * dialog and then opens the status dialog for status 1.
 */
package com.elderio.busybook;

import android.app.Dialog;
import android.view.View;

class FreeStatusClickListener implements View.OnClickListener {
    final BusyBookActivity activity;
    private final Dialog dialog;

    FreeStatusClickListener(BusyBookActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialerHelper.setPendingPos(1);
        dialog.dismiss();
        activity.showStatusDialog(1);
    }
}
