/*
 * Dismiss handler: if either the stored country code or the stored number is still empty, it
 * cancels notification 1 and kills the app's process; otherwise it loads the phone contacts unless
 * a contact adapter already exists.
 */
package com.elderio.busybook;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

class ExitOnDismissListener implements DialogInterface.OnDismissListener {
    final BusyBookActivity activity;

    ExitOnDismissListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (DialerHelper.getCountryCode().length() == 0 || DialerHelper.getNumber().length() == 0) {
            NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(1);
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (activity.contactAdapter == null) {
            activity.fetchPhoneContacts();
        }
    }
}
