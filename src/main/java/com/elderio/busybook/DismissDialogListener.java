package com.elderio.busybook;

import android.content.DialogInterface;

// Button handler that does nothing; the dialog closes on its own
class DismissDialogListener implements DialogInterface.OnClickListener
{
	final BusyBookActivity activity;
	
	DismissDialogListener(BusyBookActivity dialer)
	{
		activity = dialer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {	}
}
