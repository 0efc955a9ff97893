/*
 * Click handler that fills the description field with the default text for its status (1 free, 2
 * away, 3 busy, 0 unknown) and stores the same text through DialerHelper.setSlot in the slot with
 * the same number as the status.
 */
package com.elderio.busybook;

import android.view.View;
import android.widget.EditText;

class StatusDescriptionClickListener implements View.OnClickListener {
    final BusyBookActivity activity;
    private final int status;
    private final EditText descriptionView;

    StatusDescriptionClickListener(BusyBookActivity activity, int status, EditText descriptionView) {
        this.activity = activity;
        this.status = status;
        this.descriptionView = descriptionView;
    }

    @Override
    public void onClick(View v) {
        // The checks are independent, so any other status value leaves both the field and the
        // slots untouched.
        if (status == 1) {
            descriptionView.setText(activity.resources.getString(R.string.status_free_desc));
            DialerHelper.setSlot(activity.resources.getString(R.string.status_free_desc), 1);
        }
        if (status == 2) {
            descriptionView.setText(activity.resources.getString(R.string.status_away_desc));
            DialerHelper.setSlot(activity.resources.getString(R.string.status_away_desc), 2);
        }
        if (status == 3) {
            descriptionView.setText(activity.resources.getString(R.string.status_busy_desc));
            DialerHelper.setSlot(activity.resources.getString(R.string.status_busy_desc), 3);
        }
        if (status == 0) {
            descriptionView.setText(activity.resources.getString(R.string.status_unknown_desc));
            DialerHelper.setSlot(activity.resources.getString(R.string.status_unknown_desc), 0);
        }
    }
}
