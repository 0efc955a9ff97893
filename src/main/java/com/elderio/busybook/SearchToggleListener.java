/*
 * Flips the search mode stored in DialerHelper, unless a network operation is busy, then updates
 * the search and mode button images and saves preferences. Turning search on re-enables the mode
 * button and refreshes the dial state with null. Turning it off forces ABC mode, disables the mode
 * button and clears the typed text if the activity does not find it dialable.
 */
package com.elderio.busybook;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

// Turns searching on keypad input on and off
class SearchToggleListener implements View.OnClickListener
{
	private final Context context;
	private final ImageButton searchButton;
	private final ImageButton modeButton;
	final BusyBookActivity activity;
	
	SearchToggleListener(BusyBookActivity dialer, Context c, ImageButton sbutton, ImageButton mbutton)
	{
		activity = dialer;
		context = c;
		searchButton = sbutton;
		modeButton = mbutton;	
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
			// Only when search is still on, the dial state is refreshed with an empty string
			// before the flag flips off.
			if (DialerHelper.getSearchMode())
			{
				activity.updateDialState("");
			}		
			DialerHelper.setSearchMode(!DialerHelper.getSearchMode());
			if (DialerHelper.getSearchMode()== true)
			{
				searchButton.setImageResource(R.drawable.dialpad_search_sel);
				modeButton.setImageResource(R.drawable.dialpad_123abc_sel);
				modeButton.setEnabled(true);
				activity.updateDialState(null);
			}
			else
			{
				searchButton.setImageResource(R.drawable.dialpad_no_search_sel);
				modeButton.setImageResource(R.drawable.num_123abc_i);
				modeButton.setEnabled(false);
				DialerHelper.setAbcMode(true);
				if (!activity.isDialable(activity.dialText.getText().toString()))
				{
					activity.dialText.setText("");
				}
			}
			
			activity.savePreferences();
		}
	}
}
