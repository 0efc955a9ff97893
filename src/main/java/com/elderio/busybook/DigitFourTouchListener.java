package com.elderio.busybook;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

// Listens for soft key events
class DigitFourTouchListener implements View.OnTouchListener
{
	private final Context context;
	final BusyBookActivity activity;
	
	DigitFourTouchListener(BusyBookActivity dialer, Context c)
	{
		activity = dialer;
		context = c;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (DialerHelper.netBusy)
		{
			activity.showMessage(R.string.net_in_progress);
		}
		else
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					DialerHelper.playDtmfTone(context, 104);
					activity.pressStartTime = Calendar.getInstance().getTimeInMillis();
					break;
				
				case MotionEvent.ACTION_UP:
					activity.pressEndTime = Calendar.getInstance().getTimeInMillis();
					activity.handleKey(204, activity.pressStartTime, activity.pressEndTime);		
					break;
			}
		}
		
		return false;
	}
}
