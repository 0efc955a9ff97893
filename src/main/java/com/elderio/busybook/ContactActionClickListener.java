/*
 * Click handler that closes its dialog and then dials the phone number of the entry at the
 * activity's selected list position.
 */
package com.elderio.busybook;

import android.app.Dialog;
import android.view.View;

class ContactActionClickListener implements View.OnClickListener {
    final BusyBookActivity activity;
    private final Dialog dialog;

    ContactActionClickListener(BusyBookActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.dialNumber(
                activity.entryAt(activity.selectedPosition).getPhone());
    }
}
