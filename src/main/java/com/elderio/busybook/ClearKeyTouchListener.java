/*
 * Touch handler for the clear key: while DialerHelper.netBusy is set it only shows a toast;
 * otherwise a touch down plays tone 112 and stores the time in the activity, and a touch up stores
 * its time and passes key code 212 with both times to handleKeyPress.
 */
package com.elderio.busybook;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

// Listens for soft key events
class ClearKeyTouchListener implements View.OnTouchListener
{
	private final Context context;
	final BusyBookActivity activity;
	
	ClearKeyTouchListener(BusyBookActivity dialer, Context c)
	{
		activity = dialer;
		context = c;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (DialerHelper.netBusy)
		{
			activity.showToast(R.string.net_in_progress);
		}
		else
		{	
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					DialerHelper.playDtmfTone(context, 112);
					activity.keyDownTime = Calendar.getInstance().getTimeInMillis();
					break;
				
				case MotionEvent.ACTION_UP:
					activity.keyUpTime = Calendar.getInstance().getTimeInMillis();
					activity.handleKeyPress(212, activity.keyDownTime, activity.keyUpTime);
					break;			
			}
		}
		
		// Returning false leaves the event to the view's own touch handling.
		return false;
	}
}
