/*
 * Handles a tap on a contact list row by fetching the contact at that position from the activity
 * and opening its details. A tap on a contact that is already checked does nothing.
 */
package com.elderio.busybook;

import android.view.View;
import android.widget.AdapterView;

// Selects the tapped contact unless it is already checked
class ContactItemClickListener implements AdapterView.OnItemClickListener
{
	final BusyBookActivity activity;
	
	ContactItemClickListener(BusyBookActivity dialer)
	{
		activity = dialer;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Contact contact = activity.entryAt(position);
		
		if (!contact.isChecked())
		{
			activity.showContactDetails(position);
		}
	}
}
