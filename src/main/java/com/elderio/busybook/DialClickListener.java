/*
 * Handles the dial button. Unless a network operation is busy, it plays the click sound. Then,
 * only in ABC mode and only with non-empty dial text, it passes that text to the activity's
 * dialNumber.
 */
package com.elderio.busybook;

import android.content.Context;
import android.view.View;

// Passes the entered text to the activity when in ABC mode
class DialClickListener implements View.OnClickListener
{
	private final Context context;
	final BusyBookActivity activity;
	
	DialClickListener(BusyBookActivity dialer, Context c)
	{
		activity = dialer;
		context = c;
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
			DialerHelper.playDtmfTone(context, 112);
			if ((activity.dialText.length() > 0) && (DialerHelper.getAbcMode() == true))
			{
				activity.dialNumber(activity.dialText.getText().toString());
			}
		}
	}
}
