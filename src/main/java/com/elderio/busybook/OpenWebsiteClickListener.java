/*
 * Dialog button handler that opens the app's website through the activity, whichever button was
 * pressed.
 */
package com.elderio.busybook;

import android.content.DialogInterface;

class OpenWebsiteClickListener implements DialogInterface.OnClickListener {
    final BusyBookActivity activity;

    OpenWebsiteClickListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openUrl("http://www.app.example/");
    }
}
