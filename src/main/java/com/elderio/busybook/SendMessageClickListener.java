/*
 * Dialog button handler that closes the dialog, then starts an SMS with an empty body to the phone
 * of the entry at activity.selectedPosition, which must be set before the click.
 */
package com.elderio.busybook;

import android.app.Dialog;
import android.view.View;

class SendMessageClickListener implements View.OnClickListener {
    final BusyBookActivity activity;
    private final Dialog dialog;

    SendMessageClickListener(BusyBookActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.sendSms(
                activity.entryAt(activity.selectedPosition).getPhone(), "");
    }
}
