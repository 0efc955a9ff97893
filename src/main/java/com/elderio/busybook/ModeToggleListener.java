/*
 * Toggles the mode button between ABC and digit input. Unless a network operation is busy, it
 * clears the typed text and the activity's lastSymbolTime and plays the click. It then flips the
 * ABC flag in DialerHelper, shows the matching button image, refreshes the dial state with an
 * empty string and saves preferences.
 */
package com.elderio.busybook;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

// Switches between ABC and 123 key layouts
class ModeToggleListener implements View.OnClickListener
{
	private final Context context;
	private final ImageButton modeButton;
	final BusyBookActivity activity;
	
	ModeToggleListener(BusyBookActivity dialer, Context c, ImageButton button)
	{
		activity = dialer;
		context = c;
		modeButton = button;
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
			activity.dialText.setText("");
			activity.lastSymbolTime = 0;
			DialerHelper.playDtmfTone(context, 112);
			DialerHelper.setAbcMode(!DialerHelper.getAbcMode());
			if (DialerHelper.getAbcMode() == true)
			{
				modeButton.setImageResource(R.drawable.dialpad_123abc_sel);
			}
			else
			{
				modeButton.setImageResource(R.drawable.dialpad_abc123_sel);
			}
			activity.updateDialState("");
			activity.savePreferences();
		}
	}
}
