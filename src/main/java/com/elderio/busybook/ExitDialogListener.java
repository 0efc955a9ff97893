/*
 * Dialog button handler that cancels notification id 1 through the system NotificationManager and
 * then ends the process with System.exit(0), so the cancel has to come first.
 */
package com.elderio.busybook;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

// Cancels the app's notification and exits the app
class ExitDialogListener implements DialogInterface.OnClickListener
{
	final BusyBookActivity activity;
	
	ExitDialogListener(BusyBookActivity dialer)
	{
		activity = dialer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		NotificationManager nm = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(1);
		System.exit(0);
	}
}
