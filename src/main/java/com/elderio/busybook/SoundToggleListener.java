/*
 * Flips key sound on or off in DialerHelper, unless a network operation is busy, shows the
 * matching button image and saves preferences.
 */
package com.elderio.busybook;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

// Turns on/off key sounds
class SoundToggleListener implements View.OnClickListener
{
	private final Context context;
	private final ImageButton soundButton;
	final BusyBookActivity activity;
	
	SoundToggleListener(BusyBookActivity dialer, Context c, ImageButton button)
	{
		activity = dialer;
		context = c;
		soundButton = button;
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
			// The click plays before the flip, so it is heard when sound is switched off but not
			// when it is switched on.
			DialerHelper.playDtmfTone(context, 112);
			DialerHelper.setSoundOn(!DialerHelper.getSoundOn());
			if (DialerHelper.getSoundOn() == true)
			{
				soundButton.setImageResource(R.drawable.dialpad_sound_on_sel);
			}
			else
			{
				soundButton.setImageResource(R.drawable.dialpad_sound_off_sel);
			}
			activity.savePreferences();
		}
	}
}
