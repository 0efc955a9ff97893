/*
 * Handles a tap on the call button: while DialerHelper flags a network operation as busy it only
 * shows a toast, otherwise it opens the activity's status chooser.
 */
package com.elderio.busybook;

import android.view.View;

// Forwards the call button press to the activity
class CallButtonClickListener implements View.OnClickListener
{
	final BusyBookActivity activity;
	
	CallButtonClickListener(BusyBookActivity dialer)
	{
		activity = dialer;
	}

	@Override
	public void onClick(View v)
	{
		if (DialerHelper.netBusy)
		{
			activity.showToast(R.string.net_in_progress);
		}
		else
		{
			activity.showStatusChooser();
		}
	}
}
