/*
 * Dialog button that asks the activity to load contacts from index 0 to Integer.MAX_VALUE - 1, a
 * bound whose to + 1 still fits in an int.
 */
package com.elderio.busybook;

import android.content.DialogInterface;

class UpdateNowClickListener implements DialogInterface.OnClickListener {
    final BusyBookActivity activity;

    UpdateNowClickListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadContactPage(0, Integer.MAX_VALUE - 1);
    }
}
