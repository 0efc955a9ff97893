/*
 * Drives the main screen of a contact-status phone book on Android: a contact list with four tabs,
 * a status panel showing the user's own availability, and a dial pad that both builds a number and
 * filters the list. onCreate must run first: it loads resources and saved preferences into
 * DialerHelper, fills the static key-symbol table, binds every view, attaches the listener objects
 * that call back into this activity, and then shows either the settings dialog or the status view
 * and the contact load. Key presses go through handleKeyPress, which edits dialText and then calls
 * updateDialState to refilter the adapter and enable or disable the call button. Long-running
 * loads and fetches run in task objects that take this activity, while the progressDialog and
 * fadeContent show that work is under way. Preferences are read in loadPreferences and written in
 * savePreferences under the same keys.
 */
package com.elderio.busybook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds both per-instance view references and several static fields that persist across activity
 * instances (the key-symbol table, the toast, the tap-cycle state), so a recreated activity
 * inherits those static values.
 */
public class BusyBookActivity extends Activity 
{
	/* Static variables */
	public static int contactsListLayoutId;
	/**
	 * Row and dialog layout ids; onCreate sets the white defaults, then loadPreferences may
	 * replace them with saved ids before setContentView uses the list layout id.
	 */
	public static int contactRowLayoutId;
    public static int contactDialogLayoutId;
	/**
	 * Created in onCreate with this activity; static, so a later onCreate replaces the instance
	 * built by an earlier one.
	 */
	public static ContactsDatabase contactSync = null;
	/**
	 * Twelve symbol strings, one per dial key, filled from resources in onCreate; indices 0 to 8
	 * belong to keys 201 to 209, 9 to key 211, 10 to key 200 and 11 to key 210, as mapped in
	 * handleKeyPress.
	 */
	public static final String [] keySymbols = new String [12];
	/**
	 * Index of the last dial key pressed in letter mode; -1 means none yet, so the first press
	 * always starts a new tap cycle.
	 */
	private static int 	lastKeyIndex = -1;
	/**
	 * Created lazily by getToast and reused by showToast; toastText points at the text view inside
	 * that toast's layout.
	 */
	private static Toast toast	 = null;
	private static TextView toastText = null;
	/**
	 * Position within the current key's symbol string during a tap cycle; static, while
	 * lastSymbolTime is per instance.
	 */
	private static int 	tapCycleIndex = 0;
	/**
	 * Set to this instance in onCreate.
	 */
	private static Activity activityInstance	   = null;	
	/**
	 * Built in onCreate from a copy of the intent that launched this activity, keeping that
	 * intent's flags.
	 */
	private static PendingIntent restartIntent = null;
	
	/* Static package variables */
	static int pendingCount	 = 0;
		
	/* Dialer panel layout */
	int selectedPosition;						// currently opened contact
	/**
	 * Text typed on the dial pad; its contents decide the call button state and, in search mode,
	 * the list filter.
	 */
	TextView dialText;							// field at the top of the dialer view
	private LinearLayout numFieldLayout;		// background of the dial field
	/**
	 * Press and release times in milliseconds kept with the dial pad state.
	 */
	long keyDownTime;
	long keyUpTime;
	/**
	 * End time of the last short tap in letter mode; 0 means no tap cycle is open, so the next
	 * short tap starts one.
	 */
	long lastSymbolTime = 0;					// time of the last tap in the current tap cycle
													
	/* Dialer mode buttons */
	private ImageButton allContactsButton;
	private ImageButton groupsButton;
	private ImageButton bbContactsButton;
	private ImageButton logButton;
	/**
	 * Enabled only while dialText holds a dialable string, as decided in updateDialState.
	 */
	private ImageButton callButton;				// used in updateDialState() method
		
	/* Routing variables */
	boolean isLogView = false;					// true while the call log tab is shown
	ListView 		 contactsList	 = null;	// the list view displayed on the application's main screen
	/**
	 * Holds Contact objects and is read by index; positions must match the ones
	 * the list view reports.
	 */
	ArrayList<Contact> contactList	 = null;	// contacts shown in the list
	/**
	 * Contact objects for the call log tab; reloadContacts empties it before the load task
	 * runs.
	 */
	ArrayList 		 logEntries	 	 = null;	// list populated with call log data
	/**
	 * Shared list adapter; selectTab and updateDialState switch its filter mode and filter string,
	 * and fetchPhoneContacts runs in onCreate only while it is still null.
	 */
	ContactsAdapter contactAdapter = null;	// Visual representation of contacts loaded to the interface
	ContactsDatabase contactStore   = null;
	CallLogAdapter callLogAdapter = null;	// call log tab, built by CallLogLoadTask
	BusyBookActivity selfRef	 = null;	// reference to the activity object
	/**
	 * The most recently shown progress dialog; each show replaces the reference, so
	 * dismissProgress closes only the latest one.
	 */
	ProgressDialog	 progressDialog  = null;
	Resources 		 resources 		 = null;
	/**
	 * Country table built once in onCreate and given to countryAdapter, which the settings
	 * dialog's list shows.
	 */
	CountryInfo []	 countries = null;
	/**
	 * Must exist before showSettingsDialog runs, because that method hands it to the dialog's
	 * list; onCreate builds it before it may call the dialog.
	 */
	private CountryAdapter countryAdapter	   = null;
	
	/* Frequently used views */
	TextView prefixText = null;
	/**
	 * Fields of the settings dialog, reassigned each time showSettingsDialog runs so they point to
	 * the latest dialog's views.
	 */
	EditText phoneEdit 	= null;
	EditText emailEdit 	= null;
	/**
	 * Reassigned by showCountryCodeDialog to the edit field of the dialog it has just built.
	 */
	EditText prefixEdit = null;
	LinearLayout statusClickArea = null;
	LinearLayout bottomPanel	 = null;
	/**
	 * Views of the status panel, bound in onCreate and filled by updateStatusView.
	 */
	private ImageView statusIcon = null;
	private TextView statusLabel = null;
	private TextView statusText  = null;
	private TextView statusSince = null;
	
	/* Panels, side index and group name */
	LinearLayout 	statusLayout;
	/**
	 * Panels swapped by the dial pad: onBackPressed hides dialPanel and shows statusLayout,
	 * iconsPanel and letterSlider again.
	 */
	LinearLayout 	iconsPanel;
	LinearLayout 	dialPanel;
	/**
	 * Side index views; letterSlider gets a SideIndexTouchListener in onCreate and is hidden only
	 * on the call log tab.
	 */
	RelativeLayout 	letterFrame;				// letter display frame (side index)
	TextView 		selLetterText;				// current letter (side index)
	LinearLayout 	groupNamePanel;
	TextView 		groupNameText;
	ImageView 		letterSlider;				// side index
	
	/**
	 * Returns true only for a non-empty string made entirely of digits, '*' and '#'; for example
	 * "12#" passes while "" and "+44" fail.
	 */
	boolean isDialable(String s)
	{
		boolean result = false;

		// An empty string stays false, so the call button is disabled when the field is cleared.
		if (s.length() >= 1)
		{
			/* Presume the string is valid */
			result = true;

			// The loop stops at the first character that fails, because result is part of the loop
			// condition.
			for (int i = 0; i < s.length() && result; i++)
			{
				char c = s.charAt(i);
				// indexOf returns -1 for any character outside the twelve allowed ones, including
				// '+', spaces and letters.
				if ("0123456789*#".indexOf(c) < 0) result = false;
			}
		}

		return result;
	}
	
	/* Retrieves the transient toast object */
	private Toast getToast()
	{
		/* Exploring the existense of Toast object */
		if (toast==null)
		{
			// Built on first use only; later calls return the same static toast with its text view
			// already bound.
			LayoutInflater inflater = getLayoutInflater();
		    View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup)findViewById(R.id.toast_layout_root));
		    
		    // Kept in a static field so showToast can change the message without inflating the
		    // layout again.
		    toastText = (TextView) layout.findViewById(R.id.text);
		    
		    /* Initializing the transient message */
		    toast = new Toast(getApplicationContext());
		    // Shows the message at the bottom of the screen, lifted 20 pixels from the edge.
		    toast.setGravity(Gravity.BOTTOM, 0, 20);
		    toast.setDuration(Toast.LENGTH_SHORT);	
		    toast.setView(layout);
		}
	    return toast;
	}
	
	/* Gets IDs of the groups a contact belongs to */
	public ArrayList getContactGroups(Long contactId) 
	{ 
		// Queries the contacts Data table for rows of this contact whose mimetype is group
		// membership, and returns each row's group id as a Long, in cursor order.
		Uri uri = ContactsContract.Data.CONTENT_URI;
		ArrayList groups = new ArrayList();
		
		/* Selection by mimetype and contact ID */
		String groupName = String.format("%s = ? AND %s = ?", ContactsContract.Data.MIMETYPE, ContactsContract.Data.CONTACT_ID); 
        
		/* List of arguments to be passed into an SQL statement */
		String [] groupArgs = new String [] 
		{ 
			ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, Long.toString(contactId)
	    }; 
        
		// Only the group row id column is requested, so column 0 of the cursor is that id.
		String [] select = new String [] 
	    { 
			ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
		}; 
	    
		// Both placeholders in the selection are bound by groupArgs in order: mimetype first, then
		// the contact id as a string.
		Cursor c = getContentResolver().query(uri, 
				select, 
                groupName,
                groupArgs,
                null);
	    
	    try
	    {
	    	Log.d("CONTACT ID>>> ", String.valueOf(contactId));
	        
	    	// A contact in no group yields an empty list.
	    	while (c.moveToNext()) 
	    	{
	    		Log.d("--> MEMBER OF GROUP NO. ", String.valueOf(c.getLong(0)));
	            groups.add(c.getLong(0));
	        }
	        // The finally block still runs after this return, so the cursor is closed on both the
	        // normal and the exception path.
	        return groups;
	    } 
	    finally 
	    {
	        // Closing here releases the cursor whether the loop finished or threw.
	        c.close();
	    }
	}
	
	/* Displays the modal dialog and starts the task to load and compare contacts */
	public void fetchPhoneContacts()
	{
  		// Assigned before the load task starts, so the field refers to this dialog while the task
  		// runs; the last argument makes the dialog indeterminate.
  		progressDialog = ProgressDialog.show
  		(
 			this,
			resources.getString(R.string.please_wait), 
			resources.getString(R.string.retrieving_phone_contacts),
			true
 		);
		
      	/* Asynchronous starting procedure which let's the progress bar appear */
 		new ContactsLoadTask(this).execute(new String [] {""});
	}
	
	/* The entry at the given position of the current tab's list: the call log or the contacts */
	Contact entryAt(int pos)
	{
		return (Contact) (isLogView ? logEntries : contactList).get(pos);
	}
	
	/* Flags all entries sharing the number of the given entry and fetches them */
	public void selectSameNumber(int currPos)
	{
		/* Indices of the flagged entries */
		ArrayList involved = new ArrayList();
		
		/* Obtaining the number of currently selected contact, from the list of the current tab */
		String phone = entryAt(currPos).getPhone();
		
		/* Setting flags of the entries with the same number */
		for (int i = 0; i < contactList.size(); i++)
		{
			// Compares with equals, so only entries with exactly the same phone string match; a
			// call-log number that no contact holds leaves involved empty.
			if (contactList.get(i).getPhone().equals(phone))
			{
				/* Setting the pending flag */
				contactAdapter.setRangeFlags
				(
					i, i, 
					true, true
				);
					
				// Collects list indices; for example, if entries 2, 5 and 9 share the number,
				// BatchFetchTask gets [2, 5, 9].
				involved.add(i);
			}
		}
		// The adapter is told to redraw once, after every matching entry has been flagged, rather
		// than once per entry.
		contactAdapter.notifyDataSetChanged();
		if (involved.isEmpty()) return;
		
		/* Fading away the content */
		fadeContent(false);

		/* Asynchronous batch fetching */
		new BatchFetchTask
		(
			this,
			involved			
		).execute(new String [] {""});
	}
	
	/* Flags the given range of "busy book" entries and redraws the list */
	public void loadContactPage
	(
		int itemStart, 
		int arraySize
		)
	{		
		/* Setting the last index of the first page */
		int itemEnd = itemStart + 50 - 1;
		// The page holds at most 50 entries; for itemStart 0 and arraySize 120, itemEnd becomes
		// 49, while for arraySize 30 it is clamped to 30.
		if (itemEnd > arraySize) itemEnd = arraySize;
		
		/* Setting the pending flags */
		contactAdapter.setRangeFlags
			(
				itemStart, itemEnd, 
				true, true
			);
		// Entries after the page get the same first flag but false for the second; with the menu's
		// refresh call (0, Integer.MAX_VALUE - 1) this range runs from 50 to Integer.MAX_VALUE -
		// 1.
		contactAdapter.setRangeFlags
		(
			itemEnd + 1, arraySize, 
			true, false
		);
			
		/* Redrawing the list and setting progress object */
		contactAdapter.notifyDataSetChanged();
		// Passing false fades the bottom panel from full to 30 % opacity while the fetch runs.
		fadeContent(false);

		/* Two extra fetching parameters explained */
		new PagedFetchTask
		(
			this,
			itemStart,		// from where to start fetching
			arraySize		// last index to fetch
		).execute(new String [] {""});
	}
	
	/* Performs a respective operation depending on pressed dial pad key */
	public void handleKeyPress(int keyCode, long startMs, long endMs)
	{
		/* Looking for a respective group index for the pressed key */
		int arrayIndex = -1;
		// Maps the raw key codes 201 to 209 onto indices 0 to 8 of keySymbols; any code not listed
		// leaves arrayIndex at -1 and the key does nothing except refresh the field background.
		if (keyCode==201) arrayIndex = 0;
		if (keyCode==202) arrayIndex = 1;
		if (keyCode==203) arrayIndex = 2;
		if (keyCode==204) arrayIndex = 3;
		if (keyCode==205) arrayIndex = 4;
		if (keyCode==206) arrayIndex = 5;
		if (keyCode==207) arrayIndex = 6;
		if (keyCode==208) arrayIndex = 7;
		if (keyCode==209) arrayIndex = 8;

		/* Special characters */
		if (keyCode==211) 	 arrayIndex = 9;
		// Key 200 uses index 10 and key 210 index 11, so the index order does not follow the code
		// order.
		if (keyCode==200) 	 arrayIndex = 10;
		// Index 12 is outside keySymbols and is excluded from the symbol block by the < 12 test;
		// it is handled only by the clear-key block below.
		if (keyCode==210) 	 arrayIndex = 11;

		/* Delete key */
		if (keyCode==212) 	 arrayIndex = 12;

		/* Processing the pressed key */
		if (arrayIndex>-1 && 
			arrayIndex<12)
		{
			/* Obtaining the string associated with a pressed key */
			String symbols  = keySymbols[arrayIndex];

			/* Numeric mode: one symbol per press */
			if (DialerHelper.getAbcMode())
			{
				// When DialerHelper.getAbcMode() is true, each press appends exactly one symbol and no
				// tap cycle is kept.
				String dialString   = dialText.getText().toString();
				
				// Only key index 10 tells short and long presses apart in this mode: under 500 ms
				// appends its first symbol, otherwise its second; its string must therefore hold
				// at least two characters.
				if (arrayIndex==10)
				{						
					// Press length is the difference between the times passed in, so the caller
					// must supply release time as endMs and press time as startMs.
					long delta = endMs - startMs;
					// For example, a 300 ms press appends charAt(0) and a 700 ms press appends
					// charAt(1).
					if (delta<500)
						dialString += symbols.charAt(0);
					else
						dialString += symbols.charAt(1);
				}
				else
					dialString += symbols.charAt(0);
				
				// Writing the field before updateDialState matters, because updateDialState reads
				// dialText when passed null.
				dialText.setText(dialString);
				// Refilters the list with the new text and updates the call button.
				updateDialState(null);
			}
			/* Letter mode: repeated taps cycle through the key's symbols */
			else
			{
				// When DialerHelper.getAbcMode() is false, short taps on one key within one second
				// cycle through that key's symbols, replacing the last character each time.
				String dialString = dialText.getText().toString();
				// Used both for the long-press test and, through endMs, for the one-second cycle
				// window.
				long   delta = endMs - startMs;

				/* Tap cycle is interrupted by switching to another pad key */
				if (lastKeyIndex!=arrayIndex ||
					symbols.length()<2) 
					lastSymbolTime = 0;
				// Switching keys, or pressing a key with only one symbol, resets lastSymbolTime to
				// 0 above, so the next short tap opens a new cycle instead of overwriting the
				// previous key's symbol.
				lastKeyIndex = arrayIndex;

				/* Single symbol (long click) mode */
				if (delta>=500)
				{
					// A press of 500 ms or more appends the key's first symbol and closes any open
					// cycle.
					dialString += symbols.charAt(0);
					// Clearing the time means a short tap after a long press starts a fresh cycle
					// rather than replacing the appended symbol.
					lastSymbolTime = 0;
				}
				/* ABC */
				else
				{
					/* The first click of the current tap cycle */
					if (lastSymbolTime==0)
					{
						// Opens a cycle at this release time; the next tap must come within 1000
						// ms of it to continue the cycle.
						lastSymbolTime = endMs;
						// A cycle starts at index 1, skipping the first symbol, which is reached
						// by a long press or by wrapping around.
						tapCycleIndex  = 1;
						
						// A one-symbol key wraps to index 0 at once, so it always appends its only
						// symbol.
						if (symbols.length()<=tapCycleIndex)
							tapCycleIndex = 0;

						// The first tap of a cycle appends a character; later taps in the same
						// cycle replace it.
						dialString += symbols.charAt(tapCycleIndex);
					}
					/* Starting a new cycle after a pause */
					else
					{
						// A gap of more than 1000 ms since the last tap on the same key starts a
						// new cycle, appending a new character instead of replacing the old one.
						if (endMs-lastSymbolTime > 1000)
						{
							// Restarts the cycle with the same index-1 rule as the first tap.
							lastSymbolTime = endMs;
							tapCycleIndex  = 1;
							
							if (symbols.length()<=tapCycleIndex)
								tapCycleIndex = 0;

							// For a three-symbol key, taps spaced more than a second apart
							// therefore append the symbol at index 1 each time.
							dialString += symbols.charAt(tapCycleIndex);
						}
						/* Remaining within the current cycle */
						else
						{
							// Each tap inside the window moves the window forward, so a run of
							// quick taps can continue indefinitely.
							lastSymbolTime = endMs;
							
							// Advances and wraps: for a three-symbol key, quick taps select
							// indices 1, 2, 0, 1 and so on.
							tapCycleIndex++;
							if (symbols.length()<=tapCycleIndex)
								tapCycleIndex = 0;
							
							// Removes the character appended by the previous tap so the new symbol
							// takes its place; the length check avoids substring on an empty
							// field.
							if (dialString.length()>0) 
								dialString = dialString.substring(0, dialString.length()-1);

							// The selected symbol is written back into the same position in the
							// field.
							dialString += symbols.charAt(tapCycleIndex);
						}
					}
				}

				// Written before updateDialState, which reads dialText when given null.
				dialText.setText(dialString);
				updateDialState(null);
			}	
		}
		
		/* Clear key -> short press deletes the last symbol, long press clears the field */
		if (arrayIndex==12)
			if (dialText.length()>0)
			{ 
				// A press shorter than 500 ms deletes one character; a longer one clears the whole
				// field.
				if (endMs - startMs<500)
				{
					 // The outer length check already guarantees a non-empty field; the inner
					 // check repeats it.
					 String str = dialText.getText().toString();
					 if (str.length()>0)
						 dialText.setText(str.substring(0, str.length()-1));
				}
				else dialText.setText("");
	
				// Runs only when the field was non-empty, so pressing clear on an empty field
				// leaves the filter and call button unchanged.
				updateDialState(null);
			}
		
		/* Changing the color of dial field depending upon its length */
		if (dialText.length()>0)
			numFieldLayout.setBackgroundResource(R.drawable.num_field_bkg2);
		else
			numFieldLayout.setBackgroundResource(R.drawable.num_field_bkg);
	}
	
	/* Appends status information to the application's name */
	public void setWindowTitle(String change)
	{
		// The title is the app name, with the given text in parentheses when it is not empty; for
		// example "X" gives "<app name> (X)".
		String title = resources.getString(R.string.app_name);

		// Uses equals, so the argument must not be null.
		if (!change.equals(""))
			title += " (" + change + ")";

		setTitle(title);
	}
	
	/* Initiates and shows new alert dialog with two parameters */
	public void showErrorDialog
	(
		String errorTitle, 
		String errorBody
	)
	{
		// Shows a one-button alert built from the given title and body; the OK button gets a
		// DismissDialogListener bound to this activity.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(errorTitle);
		dialog.setMessage(errorBody);
		dialog.setIcon(R.drawable.sign_error_icon);
		// Uses the older setButton(CharSequence, OnClickListener) form, which fills the dialog's
		// positive button.
		dialog.setButton(resources.getString(R.string.ok), 
			new DismissDialogListener(this));
		dialog.show();
	}
	
	/* Switches list, button panel and top inputs between two transparency levels */
	public void fadeContent(boolean animate)
	{
    	// false fades out from 1.0 to 0.3 and true fades back in from 0.3 to 1.0; the two values
    	// are always swapped.
    	float startAlpha = animate ? 0.3f : 1.0f;
    	float   endAlpha = !animate ? 0.3f : 1.0f;
    		
    	// A single animation object is shared by the bottom panel and the group name panel, so
    	// both fade in step.
    	AlphaAnimation fader = new AlphaAnimation(startAlpha, endAlpha);
    	// The listener receives the same flag, so the end-of-animation work knows which direction
    	// just finished.
    	fader.setAnimationListener(new AnimationEndListener
    	(
    		this, 
    		animate
		));
    	// Both directions last one second.
    	fader.setDuration(1000);
    	// Keeps the final alpha after the animation ends, so faded content stays at 30 % until a
    	// fade-in runs.
    	fader.setFillAfter(true);

    	// Only the bottom panel and, when shown, the group name panel fade; the contact list
    	// itself is not animated.
    	bottomPanel.startAnimation(fader);

    	/* Same animation for other layout instances */
    	if (groupNamePanel.getVisibility()!=View.GONE)
    		groupNamePanel.startAnimation(fader);
	}

	/* Dialog for entering country code number */
	public void showCountryCodeDialog()
	{
		// Builds a title-less dialog from a custom layout with a transparent window background so
		// the layout's own shape shows.
		final Dialog dialog = new Dialog(this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    dialog.setContentView(R.layout.white_custom_country_code_dialog);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));      
	    
	    // Stored in the field rather than a local so that code outside this method can reach the
	    // edit field of the open dialog.
	    prefixEdit = (EditText)dialog.findViewById(R.id.numPrefixEdit); 
	    
	    Button confirmButton = (Button)dialog.findViewById(R.id.confirmButton); 
	    // The confirm listener gets both this activity and the dialog, so it can read the input
	    // and close the dialog.
	    confirmButton.setOnClickListener(new CountryCodeDialogListener
	    (
	    	this,
	    	dialog
		));
	    
	    // Nothing else waits for the dialog; show returns at once and the listener does the rest.
	    dialog.show();
	}

	/* Status line setup dialog, specifies text to be set for particular status */
	public void showStatusDialog(final int rewriteStatus)
	{
		/* Ok button hint */
		showToast(R.string.enter_status_desc);
	      
		// Editor for the description of one status: 1, 2, 3 and 0 pick the free, away, busy and
		// unknown icons and texts; any other value leaves the layout defaults in place.
		final Dialog dialog = new Dialog(this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    dialog.setContentView(R.layout.white_status_line_dialog);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

	    // A local with the same name as the field, so only the dialog's image changes here and the
	    // status panel is left alone.
	    ImageView statusIcon = (ImageView)dialog.findViewById(R.id.sld_status_image);
	    if (rewriteStatus==1) statusIcon.setImageResource(R.drawable.status_free);
	    if (rewriteStatus==2) statusIcon.setImageResource(R.drawable.status_away);
	    if (rewriteStatus==3) statusIcon.setImageResource(R.drawable.status_busy);
	    if (rewriteStatus==0) statusIcon.setImageResource(R.drawable.status_unknown);
	    
	    // These capitalised names are replaced for status 1 further down.
	    TextView statusName = (TextView)dialog.findViewById(R.id.sld_status_text);
	    if (rewriteStatus==1) statusName.setText(resources.getText(R.string.status_free_capital));
	    if (rewriteStatus==2) statusName.setText(resources.getText(R.string.status_away_capital));
	    if (rewriteStatus==3) statusName.setText(resources.getText(R.string.status_busy_capital));
	    if (rewriteStatus==0) statusName.setText(resources.getText(R.string.status_unknown_capital));
	    
	    // Starts with the saved status line of this status from DialerHelper.getSlot.
	    final EditText editor = (EditText)dialog.findViewById(R.id.sld_status_edit);
	    // Declared final so the listener objects below can hold the same editor.
	    editor.setText(DialerHelper.getSlot(rewriteStatus));
	    
	    /* Setting "default" button action */
	    Button confirmButton = (Button)dialog.findViewById(R.id.sld_default_btn); 
	    // The default button's listener gets the status and the editor, so it acts on this
	    // dialog's text.
	    confirmButton.setOnClickListener(new StatusDescriptionClickListener
	    (
	    	this,
	    	rewriteStatus,
		   	editor
		));
	    
	    /* Enabling the "copy" buttons depending on situation */
	    ImageButton copyBtn1 = (ImageButton)dialog.findViewById(R.id.sld_tpl_btn1);
	    // Three template rows, each an edit field filled from DialerHelper.getGridItem(status, n) with
	    // n from 1 to 3, and a copy button next to it.
	    ImageButton copyBtn2 = (ImageButton)dialog.findViewById(R.id.sld_tpl_btn2);
	    ImageButton copyBtn3 = (ImageButton)dialog.findViewById(R.id.sld_tpl_btn3);

	    /* Dealing with the first template button */
	    EditText tplEdit1 = (EditText)dialog.findViewById(R.id.sld_tpl_edit1);
	    // Shown from the saved grid item for this status and row 1.
	    tplEdit1.setText(DialerHelper.getGridItem(rewriteStatus, 1));
	    
	    // A copy button starts enabled only when its template holds text; the text watchers
	    // attached below keep this in step as the user types.
	    if (tplEdit1.length()>0)
	    {
	    	copyBtn1.setEnabled(true);
	    	copyBtn1.setImageResource(R.drawable.tpl_confirm_btn_a);
	    }
	    else
	    {
	    	copyBtn1.setEnabled(false);
	    	copyBtn1.setImageResource(R.drawable.tpl_confirm_btn_n_a);
	    }
	    
	    /* Dealing with the second template button */
	    EditText tplEdit2 = (EditText)dialog.findViewById(R.id.sld_tpl_edit2);
	    // Row 2 follows the same enable rule as row 1.
	    tplEdit2.setText(DialerHelper.getGridItem(rewriteStatus, 2));
	    
	    if (tplEdit2.length()>0)
	    {
	    	copyBtn2.setEnabled(true);
	    	copyBtn2.setImageResource(R.drawable.tpl_confirm_btn_a);
	    }
	    else
	    {
	    	copyBtn2.setEnabled(false);
	    	copyBtn2.setImageResource(R.drawable.tpl_confirm_btn_n_a);
	    }
		
	    /* Dealing with the third template button */
	    EditText tplEdit3 = (EditText)dialog.findViewById(R.id.sld_tpl_edit3);
	    // Row 3 follows the same enable rule as rows 1 and 2.
	    tplEdit3.setText(DialerHelper.getGridItem(rewriteStatus, 3));
	    
	    if (tplEdit3.length()>0)
	    {
	    	copyBtn3.setEnabled(true);
	    	copyBtn3.setImageResource(R.drawable.tpl_confirm_btn_a);
	    }
	    else
	    {
	    	copyBtn3.setEnabled(false);
	    	copyBtn3.setImageResource(R.drawable.tpl_confirm_btn_n_a);
	    }
	    
	    /* Setting the action for first copy button */
	    copyBtn1.setOnClickListener(new CopyAndSaveClickListener
	    (
	    	this,
	    	editor,
	    	tplEdit1,
	    	rewriteStatus
		));
	    
	    /* Setting the action for second copy button */
	    copyBtn2.setOnClickListener(new CopyAndSaveAltClickListener
	    (
	    	this,
	    	editor,
	    	tplEdit2,
	    	rewriteStatus
		));
	    
	    /* Setting the action for third copy button */
	    copyBtn3.setOnClickListener(new CopyAndSaveSecondClickListener
	    (
	    	this,
	    	editor,
	    	tplEdit3,
	    	rewriteStatus
		));
	    
	    /* Adding listeners to the template fields */
	    tplEdit1.addTextChangedListener(new ConfirmButtonWatcher
	    (
	    	this,
	    	copyBtn1
		));
	    
	    // Each template field gets its own watcher bound to its own copy button, so editing one
	    // row never toggles another row's button.
	    tplEdit2.addTextChangedListener(new ConfirmButtonWatcherAlt
	    (
	    	this,
	    	copyBtn2
		));

	    // The third watcher completes the one-to-one pairing of template fields and copy buttons.
	    tplEdit3.addTextChangedListener(new ConfirmButtonWatcherSecond
	    (
	    	this,
	    	copyBtn3
		));
	    
	    // For status 1 this block runs after the setup above, replacing the capitalised name with
	    // R.string.status_free and setting the icon and editor text again.
	    if (rewriteStatus==1)
	    {
	    	// Sets the same free icon that was chosen above for status 1.
	    	statusIcon.setImageResource(R.drawable.status_free);
	    	// The only place where the lower-case free label reaches this dialog.
	    	statusName.setText(resources.getText(R.string.status_free));
	    	editor.setText(DialerHelper.getSlot(1));
	    }
	    
	    /* Dialog dismiss listener */
	    dialog.setOnDismissListener(new SaveFieldsOnDismissListener
	    (
	    	this,
	    	editor,
	    	rewriteStatus,
	    	tplEdit1,
	    	tplEdit2,
	    	tplEdit3
		));
	    
	    /* Setting listener to the confirm button */
	    Button confirmButton2 = (Button)dialog.findViewById(R.id.sld_confirm_btn); 
	    // The save listener gets the dialog, the editor and the status, so it can store the text
	    // for the right status and then close the dialog.
	    confirmButton2.setOnClickListener(new SaveAndSyncClickListener
	    (
	    	this,
	    	dialog,
	    	editor,
	    	rewriteStatus
		));
	    
	    /* Actually showing the dialog object */
	    dialog.show();
	}
	
	/* Opens given hyperlink in browser-like application*/
	public void openUrl(String page)
	{
    	// Hands the address to whichever app handles ACTION_VIEW for it; startActivity throws
    	// ActivityNotFoundException if no app does.
    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
	}
	
	/* Opens the messaging application with a prefilled SMS */
	public void sendSms
	(
		String destination,	
		String invitationText
	)
	{
	    // ACTION_VIEW with the mms-sms type opens a messaging app instead of sending anything; the
	    // user still has to confirm.
	    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
	    // setType is called on an intent without data, so the intent carries only the type and the
	    // two extras.
	    smsIntent.setType("vnd.android-dir/mms-sms");
	    // The number and text travel in the "address" and "sms_body" extras that messaging apps
	    // read.
	    smsIntent.putExtra("address", destination);
	    smsIntent.putExtra("sms_body", invitationText);
	    startActivity(smsIntent);
	}

	/* Main procedure for showing and processing the settings procedure */
 	public void showSettingsDialog()
    {
 		/* Informative Toast */
 		showToast(R.string.choose_country_enter_phone);
 		
  		/* Showing customized dialog */
  		Dialog dialog = new Dialog(this);
		// Same title-less, transparent-background pattern as the other custom dialogs.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.white_settings_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
		
	   /* Obtaining some parts of dialog layout */
	   Button okButton = (Button)dialog.findViewById(R.id.SettingsOkButton);
	   // prefixText, phoneEdit and emailEdit are fields, so ProfileSaveListener and
	   // CountryItemClickListener can read and write them through this activity.
	   prefixText = (TextView)dialog.findViewById(R.id.PhonePrefixText);
	   
	   /* Obtaining some parts of dialog layout */
	   phoneEdit = (EditText)dialog.findViewById(R.id.PhoneNumberEdit);
	   // The e-mail field is filled from DialerHelper.getEmail and saved back under the "userMail"
	   // key.
	   emailEdit = (EditText)dialog.findViewById(R.id.UserMailEdit);

	   /* Setting up the layout according to previous user's input */
	   prefixText.setText(DialerHelper.getCountryCode());
	   // Pre-fills from DialerHelper, which loadPreferences fills from the "numPrefix", "userNum" and
	   // "userMail" keys.
	   phoneEdit.setText(DialerHelper.getNumber());
	   emailEdit.setText(DialerHelper.getEmail());

	   /* Applying the listener of the OK button */
	   okButton.setOnClickListener(new ProfileSaveListener
	   (
		   this, 
		   dialog
		));

	   /* Setting up the list of countries */
	   ListView list = (ListView)dialog.findViewById (R.id.CountryList); 
	   // Relies on countryAdapter already existing; onCreate builds it before it can call this
	   // method.
	   list.setAdapter(countryAdapter);
	   // A tap on a country row is handled by a listener bound to this activity.
	   list.setOnItemClickListener(new CountryItemClickListener
	   (
			this
	   )); 
	   
	   /* Dialog dismiss listener */
	   dialog.setOnDismissListener(new ExitOnDismissListener
	   (
			this
		));

	   /* Showing the dialog object */
	   dialog.show();
    }
 	
	/* Main dialog for viewing a contact */
	public void showContactDetails(int currPos)
	{
		/* Obtaining the properties of selected contact */
		final int    availability;
		// Resolves the tapped entry from the list of the current tab, stores its position in
		// selectedPosition, and fills a detail dialog by its availability value.
		final long   contactId;
		final Contact currentContact;
		
		/* Selected position is important for refreshing a list in case of synchronization */
		this.selectedPosition = currPos;
		
		/* Reference to the active contact */
		currentContact = entryAt(currPos);
		
		// The contact id is used to load the photo shown as the avatar background.
		contactId = currentContact.getId();
		// Availability values 1, 2, 3 and 0 select free, away, busy and unknown; -1 selects not
		// fetched; any other value leaves the avatar area at its layout defaults.
		availability = currentContact.getAvailability();
		
   		/* Showing customized dialog with detailed description of the selected status */
   		final Dialog dialog = new Dialog(this);
   		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
   		// Uses the layout id that may come from preferences, so the dialog follows the chosen
   		// layout.
   		dialog.setContentView(contactDialogLayoutId);
   		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
   		
		TextView autoNameText = (TextView)dialog.findViewById(R.id.detailName);
		autoNameText.setText(currentContact.getName());

		// An empty status text shows the "never updated" string; otherwise the "updated at" label,
		// a space and that text are shown.
		TextView sinceText = (TextView)dialog.findViewById(R.id.detailSince);
		// Uses equals on the status text, so the entry must return a non-null string.
		if (currentContact.getStatusText().equals(""))
			sinceText.setText(resources.getString(R.string.never_updated));
		else
			sinceText.setText(resources
					.getString(R.string.updated_at)
					.concat(" ")
					.concat(currentContact.getStatusText()));
		
   		/* Setting up the icon for a selected option */
   		LinearLayout avatarLayout = (LinearLayout)dialog.findViewById(R.id.detailLayoutAvatar);
   		// The avatar layout's background holds the photo, while avatarIcon draws the status badge
   		// on top.
   		ImageView avatarIcon = (ImageView)dialog.findViewById(R.id.detailAvatarIcon);
		TextView autoStatus = (TextView)dialog.findViewById(R.id.detailStatus);
   		
   		/* Loading photo (or "not available) depending on contact's ID */
   		Bitmap bitmap = DialerHelper.loadContactPhoto
   		(
   			this.getContentResolver(), 
   			contactId
		);
		
		// Each known availability uses the photo when one was found and the generic avatar
		// otherwise, then sets its own badge and status text.
		if (availability==1) {
			
			/* Contact photo or default avatar as background */
			if (bitmap==null) 
				avatarLayout.setBackgroundResource(R.drawable.avatar_anybody);	
			else
			{
				// Wraps the photo so it can fill the layout's background in both directions.
				BitmapDrawable ob = new BitmapDrawable(bitmap);
				// Fill gravity in both axes stretches the photo over the whole avatar area.
				ob.setGravity(Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL);
				avatarLayout.setBackgroundDrawable(ob);
			}
			
			avatarIcon.setImageResource(R.drawable.avatar_icon_free);
			autoStatus.setText(R.string.status_free);
		}
		
		if (availability==2) {
			
			/* Contact photo or default avatar as background */
			if (bitmap==null)
				avatarLayout.setBackgroundResource(R.drawable.avatar_anybody);	
			else
			{
				BitmapDrawable ob = new BitmapDrawable(bitmap);
				ob.setGravity(Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL);
				avatarLayout.setBackgroundDrawable(ob);
			}				
			
			avatarIcon.setImageResource(R.drawable.avatar_icon_away);
			autoStatus.setText(R.string.status_away);
		}
		
		if (availability==3) {
			
			/* Contact photo or default avatar as background */
			if (bitmap==null) 
				avatarLayout.setBackgroundResource(R.drawable.avatar_anybody);	
			else
			{
				BitmapDrawable ob = new BitmapDrawable(bitmap);
				ob.setGravity(Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL);
				avatarLayout.setBackgroundDrawable(ob);
			}			
			
			avatarIcon.setImageResource(R.drawable.avatar_icon_busy);
			autoStatus.setText(R.string.status_busy);
		}
		
		if (availability==0) {
			
			/* Contact photo or default avatar as background */
			if (bitmap==null)
				avatarLayout.setBackgroundResource(R.drawable.avatar_anybody);	
			else
			{
				BitmapDrawable ob = new BitmapDrawable(bitmap);
				ob.setGravity(Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL);
				avatarLayout.setBackgroundDrawable(ob);
			}						
			
			avatarIcon.setImageResource(R.drawable.avatar_icon_unknown);
			autoStatus.setText(R.string.status_unknown);
		}

		boolean isEnabled = false;
		// Only the -1 case uses a different fallback drawable and is the only one that turns on
		// the invite button.
		if (availability==-1) {
			
			if (bitmap==null) 
				avatarLayout.setBackgroundResource(R.drawable.avatar_not_fetched);
			else
			{
				BitmapDrawable ob = new BitmapDrawable(bitmap);
				ob.setGravity(Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL);
				avatarLayout.setBackgroundDrawable(ob);
			}		
				
			avatarIcon.setImageResource(R.drawable.avatar_icon_add);
			autoStatus.setText(R.string.status_not_fetched);
			// Stays false for every other availability, so the invite button is disabled for
			// contacts that already have a status.
			isEnabled = true;
		}
		
		/* Also displaying the status line and phone number */
		TextView autoStatusLine = (TextView)dialog.findViewById(R.id.detailStatusLine);
		// The status line and phone number are shown for every availability value.
		autoStatusLine.setText(currentContact.getStatusLine());
		
		TextView autoPhone = (TextView)dialog.findViewById(R.id.detailPhone);
		autoPhone.setText(currentContact.getPhone());

		/* Personalizing the invitation button */
		ImageButton inviteButton = (ImageButton)dialog.findViewById(R.id.detailInviteBtn);
		// All action listeners get the same dialog, so each can close it after acting.
		inviteButton.setOnClickListener(new InviteSmsClickListener
		(
			this, 
			dialog
		));
		
		TextView inviteLabel = (TextView)dialog.findViewById(R.id.detailInviteBtnLabel);
		// Keeps the label's colour list so only its alpha changes below.
		ColorStateList csl = inviteLabel.getTextColors(); 
		
		// Disabled invites show a greyed drawable and a label at alpha 96 out of 255; enabled ones
		// use full alpha.
		if (!isEnabled)
		{
			inviteButton.setImageResource(R.drawable.btn_invite_disabled);
			inviteButton.setEnabled(false);
			// withAlpha applies to every state of the colour list, so the label stays dim whatever
			// state the view is in.
			inviteLabel.setTextColor(csl.withAlpha(96));
		}
		else
		{
			inviteButton.setImageResource(R.drawable.btn_invite_sel);
			inviteButton.setEnabled(true);
			inviteLabel.setTextColor(csl.withAlpha(255));
		}
		
		/* Refresh button */
		ImageButton syncButton = (ImageButton)dialog.findViewById(R.id.detailRefreshBtn);
		// Refresh, message and call buttons are always enabled, whatever the availability.
		syncButton.setOnClickListener(new SyncOrWarnClickListener
		(
			this, 
			dialog
		));

		/* Message button */
		ImageButton emailButton = (ImageButton)dialog.findViewById(R.id.detailMessageBtn);
		emailButton.setOnClickListener(new SendMessageClickListener
		(
			this, 
			dialog
		));
		
		/* Setting up the action for call button */
		ImageButton callButton = (ImageButton)dialog.findViewById(R.id.detailCallBtn);
		// The call action listener gets this activity and the dialog as well.
		callButton.setOnClickListener(new ContactActionClickListener
		(
			this,
			dialog
		));
	   
		/* Showing the dialog object */
		dialog.show();
	}
	
	/* Dial phone number action */
	public void dialNumber(String phoneNumber)
	{
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission; the number is
		// not checked here.
		Intent intent = new Intent(Intent.ACTION_CALL);
		// Builds a tel: URI with the '#' of the number encoded, so it is dialled and not taken as
		// the start of a fragment.
		intent.setData(Uri.parse("tel:".concat(Uri.encode(phoneNumber, "+"))));
		startActivity(intent);
	}

	/* This dialog is shown when a user taps "Set status" menu button */
	public void showStatusChooser()
	{
		/* Informative Toast */
		showToast(R.string.set_your_calling_status);
		
		// Lists the four statuses with their saved descriptions; each row's listener receives the
		// dialog so it can close it after the choice.
		Dialog dialog = new Dialog(this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    dialog.setContentView(R.layout.white_status_dialog);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

	    final TextView freeText = (TextView)dialog.findViewById(R.id.sdText1);
	    final TextView awayText = (TextView)dialog.findViewById(R.id.sdText2);
	    final TextView busyText = (TextView)dialog.findViewById(R.id.sdText3);
	    final TextView unknownText = (TextView)dialog.findViewById(R.id.sdText4);
	    
	    // Order on screen is free, away, busy, unknown, which is slots 1, 2, 3 and then 0.
	    freeText.setText(DialerHelper.getSlot(1));
	    awayText.setText(DialerHelper.getSlot(2));
	    busyText.setText(DialerHelper.getSlot(3));
	    unknownText.setText(DialerHelper.getSlot(0));
	    
	    LinearLayout layout1 = (LinearLayout)dialog.findViewById(R.id.free_status_layout);
	    LinearLayout layout2 = (LinearLayout)dialog.findViewById(R.id.away_status_layout);
	    LinearLayout layout3 = (LinearLayout)dialog.findViewById(R.id.busy_status_layout);
	    LinearLayout layout4 = (LinearLayout)dialog.findViewById(R.id.unknown_status_layout);
	    
	    // Each row has its own listener class, one per status.
	    layout1.setOnClickListener(new FreeStatusClickListener
	    (
	    	this,
	    	dialog
		));

		layout2.setOnClickListener(new AwayStatusClickListener
		(
			this,
			dialog
		));
		
		layout3.setOnClickListener(new BusyStatusClickListener
		(
			this,
			dialog
		));
		
		layout4.setOnClickListener(new UnknownStatusClickListener
		(
			this,
			dialog
		));
		
		dialog.show();
	}
  	
	/* Status panel is updated depending on current status */
	public void updateStatusView(int pos)
	{
		// Values 1, 2, 3 and 0 set the icon and name; any other value leaves them as they were
		// while the label and time below still update.
		if (pos==1) {
			
			statusIcon.setImageResource(R.drawable.status_free);
			statusText.setText(R.string.status_free);
			}
		if (pos==2) {
			
			statusIcon.setImageResource(R.drawable.status_away);
			statusText.setText(R.string.status_away);
			}
		if (pos==3) {
			
			statusIcon.setImageResource(R.drawable.status_busy);
			statusText.setText(R.string.status_busy);
			}
		if (pos==0) {
			
			statusIcon.setImageResource(R.drawable.status_unknown);
			statusText.setText(R.string.status_unknown);
			}
			
		// The label reads as the "my status" string followed by the full number in parentheses.
		statusLabel.setText(resources
				.getString(R.string.my_status)
				.concat(" (")
				.concat(DialerHelper.getFullNumber())
				.concat(")"));
		
		/* Time since the status was set */
		if (DialerHelper.getStatusSince().equals(""))
			statusSince.setText("");
		else
		{
			statusSince.setText(resources
					.getString(R.string.since)
					.concat(" ")
					.concat(DialerHelper.getStatusSince()));
		}
	}
	
	/* Drawings of search buttons and call button and filtering operations */ 
	public void updateDialState(String newVal)
	{
		// Passing null means use the current dial text; onBackPressed passes "" after clearing the
		// field.
		if (newVal==null) newVal = dialText.getText().toString();

		/* Current filtering mode */
		if (DialerHelper.getSearchMode())
		{
			/* Filter mode depends on the current tab and input mode */
			if (DialerHelper.getCurrentTab()==300)
			{
				// Filter mode comes from the tab code and the input mode: tab 300 uses 1 or 2, tab
				// 301 uses 3 or 4, tab 302 uses 5 or 6, the odd number when DialerHelper.getAbcMode()
				// is true; tab 303 never filters here.
				if (DialerHelper.getAbcMode())
				{
					// The mode is set before filtering so the filter pass runs with the new mode.
					contactAdapter.setFilterMode(1);
					contactAdapter.getFilter().filter(newVal);
				}
				else
				{
					contactAdapter.setFilterMode(2);
					contactAdapter.getFilter().filter(newVal);
				}
			}	
			// Separate ifs rather than else-if; only one can match because DialerHelper.getCurrentTab()
			// holds a single tab code.
			if (DialerHelper.getCurrentTab()==301)
			{
				if (DialerHelper.getAbcMode())
				{
					contactAdapter.setFilterMode(3);
					contactAdapter.getFilter().filter(newVal);
				}
				else
				{
					contactAdapter.setFilterMode(4);
					contactAdapter.getFilter().filter(newVal);
				}
			}
			// Tab 302 uses filter modes 5 and 6.
			if (DialerHelper.getCurrentTab()==302)
			{
				if (DialerHelper.getAbcMode())
				{
					contactAdapter.setFilterMode(5);
					contactAdapter.getFilter().filter(newVal);
				}
				else
				{
					contactAdapter.setFilterMode(6);
					contactAdapter.getFilter().filter(newVal);
				}
			}
		}

		// The call button is checked against dialText, not against newVal, so it follows the field
		// itself.
		if (isDialable(dialText.getText().toString()))
		{
			callButton.setImageResource(R.drawable.dialpad_call_sel);
			callButton.setEnabled(true);
		}
		else
		{
			callButton.setImageResource(R.drawable.num_call_u);
			callButton.setEnabled(false);
		}
	}
	
	/* Application settings are stored inside the application and can be loaded */
	public void loadPreferences()
	{	
		// Reads the private preference file "bb_prefs" (mode 0 is MODE_PRIVATE); every key read
		// here is written by savePreferences under the same name.
		SharedPreferences StatusSettings = getSharedPreferences("bb_prefs", 0);
		
		/* User's data is stored */
		DialerHelper.setCountryCode(StatusSettings.getString("numPrefix", ""));
		// Missing profile values default to "", which makes onCreate show the settings dialog.
		DialerHelper.setNumber(StatusSettings.getString("userNum", ""));
		DialerHelper.setEmail(StatusSettings.getString("userMail", ""));
		
		// Status defaults to 0, which updateStatusView treats as unknown.
		DialerHelper.setSelectedPos(StatusSettings.getInt("userStatus", 0));
		DialerHelper.setStatusSince(StatusSettings.getString("statusSince", ""));
		DialerHelper.setLastUpdate(StatusSettings.getString("lastUpdate", ""));
		
		// Saved layout ids override the defaults set at the start of onCreate; they are read
		// before setContentView uses them.
		contactsListLayoutId = StatusSettings.getInt("contactsListLayout", R.layout.white_contacts_list);
		contactRowLayoutId = StatusSettings.getInt("contactRowLayout", R.layout.white_contact_row_view);
		contactDialogLayoutId = StatusSettings.getInt("contactDialogLayout", R.layout.white_contact_dialog);
		
		/* Default and custom status lines */
		DialerHelper.setSlot(StatusSettings.getString("statusLineFree", resources.getString(R.string.status_free_desc)), 1);
		// Default status descriptions come from resources, so resources must be set before this
		// method runs, as onCreate does.
		DialerHelper.setSlot(StatusSettings.getString("statusLineAway", resources.getString(R.string.status_away_desc)), 2);
		DialerHelper.setSlot(StatusSettings.getString("statusLineBusy", resources.getString(R.string.status_busy_desc)), 3);
		DialerHelper.setSlot(StatusSettings.getString("statusLineUnknown", resources.getString(R.string.status_unknown_desc)), 0);
		
		/* Custom set of status lines, free status */
		DialerHelper.setGridItem(StatusSettings.getString("msf1", ""),	1, 1);
		// Grid items take the status first and the row 1 to 3 second; the key letters f, a, b and
		// u match statuses 1, 2, 3 and 0.
		DialerHelper.setGridItem(StatusSettings.getString("msf2", ""),	1, 2);
		DialerHelper.setGridItem(StatusSettings.getString("msf3", ""),	1, 3);
		
		/* Custom set of status lines, away status */
		DialerHelper.setGridItem(StatusSettings.getString("msa1", ""),	2, 1);
		DialerHelper.setGridItem(StatusSettings.getString("msa2", ""),	2, 2);
		DialerHelper.setGridItem(StatusSettings.getString("msa3", ""),	2, 3);
		
		/* Custom set of status lines, busy status */
		DialerHelper.setGridItem(StatusSettings.getString("msb1", ""),	3, 1);
		DialerHelper.setGridItem(StatusSettings.getString("msb2", ""),	3, 2);
		DialerHelper.setGridItem(StatusSettings.getString("msb3", ""),	3, 3);

		/* Custom set of status lines, unknown status */
		DialerHelper.setGridItem(StatusSettings.getString("msu1", ""),	0, 1);
		DialerHelper.setGridItem(StatusSettings.getString("msu2", ""),	0, 2);
		DialerHelper.setGridItem(StatusSettings.getString("msu3", ""),	0, 3);
		
		/* A set of preferences for digital dialer panel */
		DialerHelper.setSoundOn	 (StatusSettings.getBoolean("isDialSound", true));
		// The boolean stored under "isNumMode" feeds DialerHelper.setAbcMode; both default to true on
		// first run.
		DialerHelper.setAbcMode	 (StatusSettings.getBoolean("isNumMode", true));
		DialerHelper.setSearchMode(StatusSettings.getBoolean("isSearchMode", true));
		// -1 is the default for the saved group index, used by the groups tab.
		DialerHelper.setSelectedGroup(StatusSettings.getInt	 ("selGroupIndex", -1));
	}
	
	/* Shows a small transient message */
	public void showToast(int resId)
    {
		// Fetched first so toastText is bound before the text is set.
		Toast toast = getToast();
		// Takes a string resource id; repeated calls reuse the same toast and change only its
		// text.
		toastText.setText(resId);
		toast.show();
    }
	
	/* Application settings are stored inside the application and can be retrieved */
	public void savePreferences()
	{
		// Writes the same keys loadPreferences reads; renaming a key on one side only would lose
		// that setting at the next start.
		SharedPreferences StatusSettings = getSharedPreferences("bb_prefs", 0);
		// All values go into one editor, so they are written together by the single commit at the
		// end.
		SharedPreferences.Editor editor  = StatusSettings.edit();
		
		// The profile fields go back under the keys loadPreferences reads them from.
		editor.putString("numPrefix", DialerHelper.getCountryCode());
		editor.putString("userNum", DialerHelper.getNumber());
		editor.putString("userMail",  DialerHelper.getEmail());

		/* Current status and timestamps */		
		editor.putInt	("userStatus", DialerHelper.getSelectedPos());
		editor.putString("statusSince", DialerHelper.getStatusSince());
		editor.putString("lastUpdate", DialerHelper.getLastUpdate());
		
		/* Saving the layout Ids */
		editor.putInt("contactsListLayout", contactsListLayoutId);
		// Layout ids are stored as raw resource ints, so they match only resource ids of this same
		// build.
		editor.putInt("contactRowLayout", contactRowLayoutId);
		editor.putInt("contactDialogLayout", contactDialogLayoutId);
		
		/* Default and custom status lines */
		editor.putString("statusLineFree", DialerHelper.getSlot(1));
		// Slot order 1, 2, 3, 0 matches the key names free, away, busy, unknown.
		editor.putString("statusLineAway", DialerHelper.getSlot(2));
		editor.putString("statusLineBusy", DialerHelper.getSlot(3));
		editor.putString("statusLineUnknown", DialerHelper.getSlot(0));

		/* Custom status lines, free status */
		editor.putString("msf1", DialerHelper.getGridItem(1, 1));
		editor.putString("msf2", DialerHelper.getGridItem(1, 2));
		editor.putString("msf3", DialerHelper.getGridItem(1, 3));
		
		/* Custom status lines, away status */
		editor.putString("msa1", DialerHelper.getGridItem(2, 1));
		editor.putString("msa2", DialerHelper.getGridItem(2, 2));
		editor.putString("msa3", DialerHelper.getGridItem(2, 3));
		
		/* Custom status lines, busy status */
		editor.putString("msb1", DialerHelper.getGridItem(3, 1));
		editor.putString("msb2", DialerHelper.getGridItem(3, 2));
		editor.putString("msb3", DialerHelper.getGridItem(3, 3));

		/* Custom status lines, unknown status */
		editor.putString("msu1", DialerHelper.getGridItem(0, 1));
		editor.putString("msu2", DialerHelper.getGridItem(0, 2));
		editor.putString("msu3", DialerHelper.getGridItem(0, 3));

		/* A set of preferences for digital dialer panel */
		editor.putBoolean("isDialSound", DialerHelper.getSoundOn());
		editor.putBoolean("isNumMode", DialerHelper.getAbcMode());
		editor.putBoolean("isSearchMode", DialerHelper.getSearchMode());
		// Stores the group index that selectTab passes to the adapter for the groups tab.
		editor.putInt    ("selGroupIndex", DialerHelper.getSelectedGroup());
		
		/* Submitting changes */
		editor.commit();
	}
	
	/* Switches the list to the given tab */
	public void selectTab(int currTab)
	{	
		// Tabs cannot change while DialerHelper.netBusy is set; the user gets a toast instead.
		if (!DialerHelper.netBusy)
		{
			// The tab code is kept in DialerHelper so updateDialState can pick the filter mode for it.
			DialerHelper.setCurrentTab(currTab);
			
			/* The active tab gets the highlighted drawable */
			int onAll  = currTab==300 ? R.drawable.tab_btn_all_a 	: R.drawable.tab_btn_all_i;
			// Exactly one button shows its active drawable: 300 all, 301 groups, 302 bb contacts,
			// 303 log; any other code leaves all four inactive and runs no branch.
			int onGr   = currTab==301 ? R.drawable.tab_btn_groups_a 	: R.drawable.tab_btn_groups_i;
			int onFav  = currTab==302 ? R.drawable.tab_btn_bb_a 		: R.drawable.tab_btn_bb_i;
			int onLog  = currTab==303 ? R.drawable.tab_btn_log_a 	: R.drawable.tab_btn_log_i;
			
			// The drawables are set before the branches run, so the highlight changes even for the
			// log tab, whose list fills later.
			allContactsButton.setImageResource(onAll);
			groupsButton	 .setImageResource(onGr);
			bbContactsButton .setImageResource(onFav);
			logButton 	  	 .setImageResource(onLog);
			
			// Tab 300 shows every contact with the side index and no group panel.
			if (currTab==300) 
			{
				// Each contact tab clears the log flag, so details open from contactList again.
				isLogView = false;
				// Detaching the adapter before changing its filter and reattaching it afterwards
				// makes the list rebuild from the adapter's new state.
				contactsList.setAdapter(null);

				groupNamePanel.setVisibility(View.GONE);
				letterSlider  .setVisibility(View.VISIBLE);

				// Mode 2 matches the non-abc filter mode updateDialState uses for this tab; the
				// empty string resets any dial filter.
				contactAdapter.setFilterMode(2);
				contactAdapter.getFilter().filter("");
				// Reattaching the adapter is the last step of each contact tab.
				contactsList.setAdapter(contactAdapter);				
			}
			
			// Tab 301 also shows the group name panel, whose fadeContent animation applies only
			// while it is visible.
			if (currTab==301) 
			{
				isLogView = false;
				contactsList.setAdapter(null);

				groupNamePanel.setVisibility(View.VISIBLE);
				letterSlider  .setVisibility(View.VISIBLE);

				// The adapter is told the group before the filter runs, and the panel shows that
				// group's name.
				contactAdapter.setGroupIndex(DialerHelper.getSelectedGroup());

				// The group name comes from the adapter for the same saved index.
				groupNameText.setText(contactAdapter.getGroupName(DialerHelper.getSelectedGroup()));
				contactAdapter.setFilterMode(4);
				contactAdapter.getFilter().filter("");

				contactsList.setAdapter(contactAdapter);				
			}
			
			// Tab 302 uses filter mode 6 with the side index and no group panel.
			if (currTab==302) 
			{
				isLogView = false;
				contactsList.setAdapter(null);
				
				groupNamePanel.setVisibility(View.GONE);
				letterSlider  .setVisibility(View.VISIBLE);
				
				// Mode 6 is the non-abc filter mode for this tab in updateDialState.
				contactAdapter.setFilterMode(6);
				contactAdapter.getFilter().filter("");
				
				contactsList.setAdapter(contactAdapter);				
			}		

			// Tab 303 switches to the call log: details read from logEntries and the side index is
			// hidden.
			if (currTab==303) 
			{
				isLogView = true;
				contactsList.setAdapter(null);
				
				groupNamePanel.setVisibility(View.GONE);
				// The side index is hidden only on the log tab; the other tabs make it visible
				// again.
				letterSlider  .setVisibility(View.GONE);
				
				// The adapter is left detached here; the log is reloaded with a progress dialog.
				reloadContacts();
			}	
		}
		else
			showToast(R.string.net_in_progress);
	}
	
	/**
	 * Shows a modal progress dialog while a status change is sent, storing it in progressDialog
	 * for dismissProgress.
	 */
	public void showStatusProgress()
	{
  		// Called without the indeterminate argument, unlike the contact and call log loads.
  		progressDialog = ProgressDialog.show
  		(
 			this,
			resources.getString(R.string.please_wait), 
			resources.getString(R.string.setting_up_your_new_status)
 		);
	}
	
	/**
	 * Closes whichever progress dialog was shown last; throws NullPointerException if none has
	 * been shown yet.
	 */
	public void dismissProgress()
	{
		// Earlier dialogs whose reference was overwritten are not reached by this call.
		progressDialog.dismiss();
	}
	
 	/* Reloads call log */
  	public void reloadContacts()
	{
 		// Empties the log list first so the task fills it from scratch rather than appending to
 		// old entries.
 		logEntries.clear();
		
  		// Same indeterminate progress dialog and message as the contact load.
  		progressDialog = ProgressDialog.show
  		(
 			this,
			resources.getString(R.string.please_wait), 
			resources.getString(R.string.retrieving_phone_contacts),
			true
 		);
		
      	/* Asynchronous starting procedure which let's the progress bar appear */
 		new CallLogLoadTask(this).execute(new String [] {""});
	}
	
	/**
	 * Clears the checked and pending flags of every contact, redraws once, and puts the last
	 * update text in the window title.
	 */
	public void refreshLastUpdate()
	{			
		/* Clearing the flags of all entries */
		for (int i = 0; i < contactList.size(); i++)
		{
			contactList.get(i).setChecked(false);
			contactList.get(i).setPending(false);
		}
		// A single redraw after the loop, as in selectSameNumber.
		contactAdapter.notifyDataSetChanged();

		// An empty last-update text shows the "never updated" string in the title instead.
		if (DialerHelper.getLastUpdate().equals(""))
			setWindowTitle(resources.getString(R.string.never_updated));
		else
			setWindowTitle(DialerHelper.getLastUpdate());
	}
		
	/* Returns the current time as a string */
	public String currentTimestamp()
	{
	    // kk is the 1 to 24 hour field, so midnight prints as 24 rather than 00; the day comes
	    // before the month.
	    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy kk:mm:ss");
	    return dateFormat.format(new Date());
	}
	
	/* Information dialog guides the users to WWW page for the application */
	public void showInfoDialog()
	{
		// Builds an alert with the info text, the app version, a second text and a fixed homepage
		// address, plus buttons to open the page or close.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		/* Dialog title */
		builder.setTitle(resources.getString(R.string.info_label));
		
		/* Information text with the application version */
		String invite = resources.getString(R.string.info_text)
				.concat(" ");
		
		// The version name comes from the package manager for this app's own package.
		try 
		{
		    	// The version is appended straight after the trailing space added to the info
		    	// text.
		    	invite = invite +
			(
				(getPackageManager().getPackageInfo
						(getPackageName(), 0)).versionName
			);
		}
		catch (Exception e)
		{
			// Any failure in the lookup appends "?" in place of the version, so the dialog still
			// opens.
			invite = invite.concat("?");
		}
		
		// The second info string and the homepage address are joined with no separator.
		invite = invite		
				.concat(resources.getString(R.string.info_text2))
				.concat("http://www.app-homepage.example/");
		
		// The whole composed text is the dialog message.
		builder.setMessage(invite);

		// The positive button opens the homepage through OpenWebsiteClickListener; the negative
		// button has no listener, so it only closes the dialog.
		builder.setPositiveButton
		(
			resources.getString(R.string.visit_page), 
			new OpenWebsiteClickListener(this)
		);

		/* The second button doesn't imply any information. Therefore "null" listener */
		builder.setNegativeButton(resources.getString(R.string.close), null);
		
		/* AlertDialog appears to the user with two buttons appropriately initiated */
		builder.show();
	}
	
	/* Asks the user whether to update now */
	public void showUpdateDialog()
	{
		// A yes/no alert in which only "yes" runs UpdateNowClickListener; "no" has no listener
		// and just closes.
		new AlertDialog.Builder(this)
			.setTitle(resources.getString(R.string.update_now_label))
			.setMessage(resources.getString(R.string.update_now_body))
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton
			(
				resources.getString(R.string.yes), 
				new UpdateNowClickListener(this)
			)
		.setNegativeButton(resources.getString(R.string.no), null)
			.show();
	}

	/**
	 * Back first closes the dial pad; if the pad is closed, a configured user keeps the app
	 * running in the background, and only without a saved number does the app cancel its
	 * notification and finish.
	 */
	@Override
	public void onBackPressed()
	{
		// The dial pad counts as open whenever dialPanel is not GONE.
		if (dialPanel.getVisibility()!=View.GONE)
		{
			// Restores the status panel, icons panel and side index that the dial pad replaces.
			statusLayout.setVisibility(View.VISIBLE);
			iconsPanel  .setVisibility(View.VISIBLE);
			dialPanel	.setVisibility(View.GONE);
			letterSlider.setVisibility(View.VISIBLE);
			dialText	.setText("");
			// Passing "" refilters the list with an empty string, so every entry of the current
			// tab shows again.
			updateDialState("");
		}
		else
		{
			/* With the user's number set, the application only moves to the background */
		    if (!DialerHelper.getNumber().equals("")) moveTaskToBack(true);
		    else
		    {
			    // Same notification id 1 that onCreate posts and onDestroy cancels.
			    NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE); 
		    	// The notification is removed before the default back handling finishes the
		    	// activity.
		    	mNotificationManager.cancel(1);
		    	super.onBackPressed();
		    }
		}
	}
	
    /**
     * Order matters: layout ids, resources and preferences must be set before setContentView, the
     * key table before any key press, and countryAdapter before the settings dialog may open at
     * the end.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
		// Volume keys on this screen change the music stream, which the dial tones use.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		/* Initializing the layouts */
		contactsListLayoutId  = R.layout.white_contacts_list;
		// Defaults set before super.onCreate and loadPreferences; saved ids loaded later replace
		// them.
		contactRowLayoutId 	  = R.layout.white_contact_row_view;
		contactDialogLayoutId = R.layout.white_contact_dialog;
		
        // Called after the static layout ids are set, before any view work.
        super.onCreate(savedInstanceState);
		
        // The static fields keep the newest instance after the activity is recreated.
        activityInstance = this;	// saving a reference to object in static variable
          
        /* Pending intent that reopens this activity */
        Intent intent = new Intent(getIntent());
        // Request code 0 and the launching intent's own flags are passed through unchanged.
        restartIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, getIntent().getFlags());

        /* Resources allow to translate labels into several languages */
        if (resources==null) resources = getResources();
        
        /* Character conversion table */
		DialerHelper.setCharMap(
			resources.getString(R.string.ch_convert_from), 
			resources.getString(R.string.ch_convert_to));
		
		/* Settings are restored by state object and application window appears on screen */
        loadPreferences();
        
        // Counts in DialerHelper are reset on every create, after preferences are loaded.
        DialerHelper.clearCounts();
        
        // Uses the list layout id that loadPreferences may have replaced with a saved one.
        setContentView(contactsListLayoutId);
          
		/* Common helper object */
		final Context mContext = getApplicationContext();
		
		/* Call log is loaded when required */
		logEntries = new ArrayList();
		
		/* Symbols of the dial pad keys, used in handleKeyPress() method */
		keySymbols[0] = resources.getString(R.string.ch_group_1);
		// Fills the static key table; handleKeyPress reads it, so it must be set before the pad is
		// used.
		keySymbols[1] = resources.getString(R.string.ch_group_2);
		keySymbols[2] = resources.getString(R.string.ch_group_3);
		keySymbols[3] = resources.getString(R.string.ch_group_4);
		keySymbols[4] = resources.getString(R.string.ch_group_5);
		keySymbols[5] = resources.getString(R.string.ch_group_6);
		keySymbols[6] = resources.getString(R.string.ch_group_7);
		keySymbols[7] = resources.getString(R.string.ch_group_8);
		keySymbols[8] = resources.getString(R.string.ch_group_9);
		
		// Index 9 comes from the star key string, 10 from the zero key string and 11 from the
		// cross key string, matching key codes 211, 200 and 210.
		keySymbols[9]  = resources.getString(R.string.ch_group_star);
		keySymbols[10] = resources.getString(R.string.ch_group_0);
		keySymbols[11] = resources.getString(R.string.ch_group_cross);
          
		/* Persisting status bar icon. Evaluate a new instance of the return notification */
		NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// An ongoing notification with the launcher icon and app name marks that the app is
		// running.
		Notification mNotification = new Notification
		(
			R.drawable.ic_launcher, 
			resources.getText(R.string.app_name),
		 	System.currentTimeMillis()
		);
         
		/* A notification should be associated with an intent to pull down the window */
		mNotification.flags |= Notification.FLAG_NO_CLEAR;

		// Tapping the notification opens this activity class again through a PendingIntent with
		// request code 0.
		mNotification.setLatestEventInfo
        (
			mContext, 
			resources.getText(R.string.app_name),
			resources.getText(R.string.click_for_return), 
			PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()), 0)
		);
		// Id 1 is shared with the cancel calls in onBackPressed and onDestroy, so all three refer
		// to this notification.
		mNotificationManager.notify(1, mNotification);
          
		// Same title rule as refreshLastUpdate: an empty last-update text shows "never updated".
		if (DialerHelper.getLastUpdate().equals(""))
			setWindowTitle(resources.getString(R.string.never_updated));
		else
			setWindowTitle(DialerHelper.getLastUpdate());
		
		// Static, so every create builds a new database object bound to this activity.
		contactSync = new ContactsDatabase(this);
		
		// The null checks keep references already set on this instance; a new instance always
		// finds them null and binds them here.
		if (contactsList==null)
			contactsList = (ListView)findViewById(R.id.ContactsList);
		// List taps go to a listener that holds this activity.
		contactsList.setOnItemClickListener(new ContactItemClickListener(this));
		    	    
		/* The main screen */
		if (statusClickArea==null)
			statusClickArea = (LinearLayout)this.findViewById(R.id.statusLayout);
		// statusClickArea and statusLayout are both bound to R.id.statusLayout, so they refer to
		// the same view.
		statusClickArea.setOnClickListener(new CallButtonClickListener(this));

		if (bottomPanel==null)
			bottomPanel = (LinearLayout)findViewById(R.id.bottomPanel);
		
		// Status panel views are always rebound, without null checks.
		statusIcon  = (ImageView)findViewById(R.id.StatusIcon);
		statusLabel = (TextView)findViewById(R.id.StatusLabel);
		statusText  = (TextView)findViewById(R.id.StatusText);
		statusSince = (TextView)findViewById(R.id.StatusSince);
	    
		// selfRef is set only if still null, so it keeps the first activity it was given.
		if (selfRef==null)
			selfRef 			= this;
		
		/* Panels and side index */
		statusLayout 	= (LinearLayout)findViewById(R.id.statusLayout);
		// Panels swapped by the dial pad and onBackPressed.
		iconsPanel		= (LinearLayout)findViewById(R.id.iconsPanel);
		dialPanel		= (LinearLayout)findViewById(R.id.dialPanel);
		letterFrame		= (RelativeLayout)findViewById(R.id.selLetterFrame);
		selLetterText	= (TextView)findViewById(R.id.selLetterText);
		letterSlider	= (ImageView)findViewById(R.id.LetterSlider);
		// Touches on the side index go to a listener that holds this activity.
		letterSlider.setOnTouchListener(new SideIndexTouchListener(this));
		

		// Group name panel and text are shown only on the groups tab.
		groupNamePanel	= (LinearLayout)findViewById(R.id.groupNamePanel);
		groupNameText	= (TextView)findViewById(R.id.groupNameText);
		// Tapping the group name panel goes to GroupFilterClickListener.
		groupNamePanel.setOnClickListener(new GroupFilterClickListener(this));
		
		/* Button that displays the dial pad */
		ImageButton dialOutButton = (ImageButton)findViewById(R.id.dialpadOnBtn);
		// The dial pad opens through a listener that gets this activity and the application
		// context.
		dialOutButton.setOnClickListener(new ShowDialPadClickListener
		(
			this,
			mContext
		));
		
		/* Tab buttons */
		allContactsButton = (ImageButton)findViewById(R.id.padAllContactsBtn);
		// Each tab button has its own listener class bound to this activity.
		allContactsButton.setOnClickListener
		(
			new AllContactsTabClickListener(this)
		);
		  
		// The groups tab button is bound to R.id.padGroupsBtn.
		groupsButton = (ImageButton)findViewById(R.id.padGroupsBtn);
		// The groups button gets GroupsTabClickListener.
		groupsButton.setOnClickListener(new GroupsTabClickListener(this));

		bbContactsButton = (ImageButton)findViewById(R.id.padBBContactsBtn);
		bbContactsButton.setOnClickListener(new BbContactsTabClickListener(this));

		// The log tab button is bound to R.id.padLogBtn.
		logButton = (ImageButton)findViewById(R.id.padLogBtn);
		// The log button gets LogTabClickListener.
		logButton.setOnClickListener(new LogTabClickListener
		(
			this
		));
		
		/* Numeric keypad section */
		dialText = (TextView)findViewById(R.id.dialText);
		// Dial field and its background layout; handleKeyPress switches the background when the
		// field becomes empty or non-empty.
		numFieldLayout = (LinearLayout)findViewById(R.id.numFieldTab);
		
		// This button closes the dial pad through HideDialPadClickListener.
		ImageButton vanishButton = (ImageButton)findViewById(R.id.num_hide_btn);
		vanishButton.setOnClickListener(new HideDialPadClickListener
		(
			this,
			mContext
		));

		/* Sound and digital mode buttons */
		ImageButton soundButton = (ImageButton)findViewById(R.id.num_sound_btn);
		// The sound button's drawable shows the saved sound setting at start; the toggle listener
		// gets the button so it can change it later.
		if (DialerHelper.getSoundOn())
			soundButton.setImageResource(R.drawable.dialpad_sound_on_sel);
		else
			soundButton.setImageResource(R.drawable.dialpad_sound_off_sel);
		// The sound toggle receives the button it redraws.
		soundButton.setOnClickListener(new SoundToggleListener
		(
			this,
			mContext,
			soundButton
		));
		
		// Starts disabled; updateDialState enables it once dialText becomes dialable.
		callButton = (ImageButton)findViewById(R.id.num_call_btn);
		// Disabled even if dialText holds text, until the first updateDialState call.
		callButton.setEnabled(false);
		callButton.setOnClickListener(new DialClickListener
		(
			this,
			mContext
		));
		
		// The mode button's drawable follows DialerHelper.getAbcMode() at start.
		ImageButton modeButton = (ImageButton)findViewById(R.id.num_123abc_btn);
		if (DialerHelper.getAbcMode())
			modeButton.setImageResource(R.drawable.dialpad_123abc_sel);
		else
			modeButton.setImageResource(R.drawable.dialpad_abc123_sel);
		
		// The mode toggle receives the button it redraws.
		modeButton.setOnClickListener(new ModeToggleListener
		(
			this,
			mContext,
			modeButton
		));
		
		ImageButton searchButton = (ImageButton)findViewById(R.id.num_search_btn);
		// With search mode off, the mode button is greyed and disabled, because updateDialState
		// only filters in search mode.
		if (DialerHelper.getSearchMode())
		{
			searchButton.setImageResource(R.drawable.dialpad_search_sel);
			// Search on: the mode button keeps the drawable chosen above and is enabled.
			modeButton.setEnabled(true);
		}
		else
		{
			// Search off: the search button shows its no-search drawable.
			searchButton.setImageResource(R.drawable.dialpad_no_search_sel);
			// Replaces the mode drawable chosen above with the inactive one.
			modeButton.setImageResource(R.drawable.num_123abc_i);
			modeButton.setEnabled(false);
		}
		
		// The search toggle gets both buttons, so it can enable or grey the mode button along with
		// its own.
		searchButton.setOnClickListener(new SearchToggleListener
		(
			this,
			mContext,
			searchButton,
			modeButton
		));
		
		/* Clear key: short press deletes a symbol, long press clears the field */
		ImageButton clearButton = (ImageButton)findViewById(R.id.num_del);
		// The clear key uses a touch listener rather than a click listener, so press and release
		// times can tell a short press from a long one.
		clearButton.setOnTouchListener(new ClearKeyTouchListener
		(
			this,
			mContext
		));
		
		/* Dial pad keys */
		ImageButton num1Button = (ImageButton)findViewById(R.id.num1_btn);
		// Every pad key uses a touch listener of its own class, each bound to this activity and
		// the application context.
		num1Button.setOnTouchListener(new DigitOneTouchListener
		(
			this,
			mContext
		));
		
		ImageButton num2Button = (ImageButton)findViewById(R.id.num2_btn);
		num2Button.setOnTouchListener(new DigitTwoTouchListener
		(
			this,
			mContext
		));
		
		ImageButton num3Button = (ImageButton)findViewById(R.id.num3_btn);
		num3Button.setOnTouchListener(new DigitThreeTouchListener
		(
			this,
			mContext
		));
		
		ImageButton num4Button = (ImageButton)findViewById(R.id.num4_btn);
		num4Button.setOnTouchListener(new DigitFourTouchListener
		(
			this,
			mContext
		));
		
		ImageButton num5Button = (ImageButton)findViewById(R.id.num5_btn);
		num5Button.setOnTouchListener(new DigitFiveTouchListener
		(
			this,
			mContext
		));
		
		ImageButton num6Button = (ImageButton)findViewById(R.id.num6_btn);
		num6Button.setOnTouchListener(new DigitSixTouchListener
		(
			this,
			mContext
		));
		
		ImageButton num7Button = (ImageButton)findViewById(R.id.num7_btn);
		num7Button.setOnTouchListener(new DigitSevenTouchListener
		(
			this,
			mContext
		));
		
		ImageButton num8Button = (ImageButton)findViewById(R.id.num8_btn);
		num8Button.setOnTouchListener(new DigitEightTouchListener
		(
			this,
			mContext
		));
		
		ImageButton num9Button = (ImageButton)findViewById(R.id.num9_btn);
		num9Button.setOnTouchListener(new DigitNineTouchListener
		(
			this,
			mContext
		));
		
		ImageButton numStarButton = (ImageButton)findViewById(R.id.num_star_btn);
		// The star key has its own touch listener class, like the digit keys.
		numStarButton.setOnTouchListener(new StarKeyTouchListener
		(
			this,
			mContext
		));
		
		ImageButton num0Button = (ImageButton)findViewById(R.id.num0_btn);
		// Zero has its own touch listener; handleKeyPress gives its key index a short-press and a
		// long-press symbol in single-symbol mode.
		num0Button.setOnTouchListener(new DigitZeroTouchListener
		(
			this,
			mContext
		));
		
		ImageButton numCrossButton = (ImageButton)findViewById(R.id.num_cross_btn);
		// The cross key uses the last listener class; its symbols come from keySymbols index 11.
		numCrossButton.setOnTouchListener(new CrossKeyTouchListener
		(
			this,
			mContext
		));
		
		/* Country list for the settings dialog */
		if (countries==null)
		countries = new CountryInfo[]
		{
			new CountryInfo(R.drawable.flag_usa_1, 								resources.getString(R.string.flag_usa), "+1"),
			new CountryInfo(R.drawable.flag_uk_44, 								resources.getString(R.string.flag_uk), "+44"),
			new CountryInfo(R.drawable.flag_custom, 							resources.getString(R.string.flag_custom), "+"),
			new CountryInfo(R.drawable.flag_afghanistan_93, 					resources.getString(R.string.flag_afghanistan), "+93"),
			new CountryInfo(R.drawable.flag_albania_355, 						resources.getString(R.string.flag_albania), "+355"),
			new CountryInfo(R.drawable.flag_algeria_213, 						resources.getString(R.string.flag_algeria), "+213"),
			new CountryInfo(R.drawable.flag_andorra_376, 						resources.getString(R.string.flag_andorra), "+376"),
			new CountryInfo(R.drawable.flag_angola_244, 						resources.getString(R.string.flag_angola), "+244"),
			new CountryInfo(R.drawable.flag_anguilla_1, 						resources.getString(R.string.flag_anguilla), "+1"),
			new CountryInfo(R.drawable.flag_antigua_and_barbuda_1, 				resources.getString(R.string.flag_antigua_and_barbuda), "+1"),
			new CountryInfo(R.drawable.flag_argentina_54, 						resources.getString(R.string.flag_argentina), "+54"),
			new CountryInfo(R.drawable.flag_armenia_374, 						resources.getString(R.string.flag_armenia), "+374"),
			new CountryInfo(R.drawable.flag_aruba_297, 							resources.getString(R.string.flag_aruba), "+297"),
			new CountryInfo(R.drawable.flag_australia_61, 						resources.getString(R.string.flag_australia), "+61"),
			new CountryInfo(R.drawable.flag_austria_43, 						resources.getString(R.string.flag_austria), "+43"),
			new CountryInfo(R.drawable.flag_azerbaijan_994, 					resources.getString(R.string.flag_azerbaijan), "+994"),
			new CountryInfo(R.drawable.flag_bahams_1, 							resources.getString(R.string.flag_bahams), "+1"),
			new CountryInfo(R.drawable.flag_bahrain_973, 						resources.getString(R.string.flag_bahrain), "+973"),
			new CountryInfo(R.drawable.flag_bangladesh_880, 					resources.getString(R.string.flag_bangladesh), "+880"),
			new CountryInfo(R.drawable.flag_barbados_1, 						resources.getString(R.string.flag_barbados), "+1"),
			new CountryInfo(R.drawable.flag_belarus_375, 						resources.getString(R.string.flag_belarus), "+375"),
			new CountryInfo(R.drawable.flag_belgium_32, 						resources.getString(R.string.flag_belgium), "+32"),
			new CountryInfo(R.drawable.flag_belize_501, 						resources.getString(R.string.flag_belize), "+501"),
			new CountryInfo(R.drawable.flag_benin_229, 							resources.getString(R.string.flag_benin), "+229"),
			new CountryInfo(R.drawable.flag_bermuda_1, 							resources.getString(R.string.flag_bermuda), "+1"),
			new CountryInfo(R.drawable.flag_bhutan_975, 						resources.getString(R.string.flag_bhutan), "+975"),
			new CountryInfo(R.drawable.flag_bolivia_591, 						resources.getString(R.string.flag_bolivia), "+591"),
			new CountryInfo(R.drawable.flag_bonaire_599, 						resources.getString(R.string.flag_bonaire), "+599"),
			new CountryInfo(R.drawable.flag_bosnia_and_herzegovina_387, 		resources.getString(R.string.flag_bosnia_and_herzegovina), "+387"),
			new CountryInfo(R.drawable.flag_botswana_267, 						resources.getString(R.string.flag_botswana), "+267"),
			new CountryInfo(R.drawable.flag_brazil_55, 							resources.getString(R.string.flag_brazil), "+55"),
			new CountryInfo(R.drawable.flag_british_virgin_islands_1, 			resources.getString(R.string.flag_british_virgin_islands), "+1"),
			new CountryInfo(R.drawable.flag_brunei_673, 						resources.getString(R.string.flag_brunei), "+673"),
			new CountryInfo(R.drawable.flag_bulgaria_359, 						resources.getString(R.string.flag_bulgaria), "+359"),
			new CountryInfo(R.drawable.flag_burkina_faso_226, 					resources.getString(R.string.flag_burkina_faso), "+226"),
			new CountryInfo(R.drawable.flag_burma_95, 							resources.getString(R.string.flag_burma), "+95"),
			new CountryInfo(R.drawable.flag_burundi_257, 						resources.getString(R.string.flag_burundi), "+257"),
			new CountryInfo(R.drawable.flag_cambodia_855, 						resources.getString(R.string.flag_cambodia), "+855"),
			new CountryInfo(R.drawable.flag_cameroon_237, 						resources.getString(R.string.flag_cameroon), "+237"),
			new CountryInfo(R.drawable.flag_canada_1, 							resources.getString(R.string.flag_canada), "+1"),
			new CountryInfo(R.drawable.flag_canary_islands_34, 					resources.getString(R.string.flag_canary_islands), "+34"),
			new CountryInfo(R.drawable.flag_cape_verde_238, 					resources.getString(R.string.flag_cape_verde), "+238"),
			new CountryInfo(R.drawable.flag_cayman_islands_1, 					resources.getString(R.string.flag_cayman_islands), "+1"),
			new CountryInfo(R.drawable.flag_central_african_republic_236, 		resources.getString(R.string.flag_central_african_republic), "+236"),
			new CountryInfo(R.drawable.flag_chad_235, 							resources.getString(R.string.flag_chad), "+235"),
			new CountryInfo(R.drawable.flag_chile_56, 							resources.getString(R.string.flag_chile), "+56"),
			new CountryInfo(R.drawable.flag_china_86, 							resources.getString(R.string.flag_china), "+86"),
			new CountryInfo(R.drawable.flag_colombia_57, 						resources.getString(R.string.flag_colombia), "+57"),
			new CountryInfo(R.drawable.flag_comoros_269, 						resources.getString(R.string.flag_comoros), "+269"),
			new CountryInfo(R.drawable.flag_costa_rica_506, 					resources.getString(R.string.flag_costa_rica), "+506"),
			new CountryInfo(R.drawable.flag_croatia_385, 						resources.getString(R.string.flag_croatia), "+385"),
			new CountryInfo(R.drawable.flag_cuba_53, 							resources.getString(R.string.flag_cuba), "+53"),
			new CountryInfo(R.drawable.flag_curacao_599, 						resources.getString(R.string.flag_curacao), "+599"),
			new CountryInfo(R.drawable.flag_cyprus_357, 						resources.getString(R.string.flag_cyprus), "+357"),
			new CountryInfo(R.drawable.flag_czech_republic_420, 				resources.getString(R.string.flag_czech_republic), "+420"),
			new CountryInfo(R.drawable.flag_democratic_republic_of_the_congo_243, 	resources.getString(R.string.flag_democratic_republic_of_the_congo), "+243"),
			new CountryInfo(R.drawable.flag_denmark_45, 						resources.getString(R.string.flag_denmark), "+45"),
			new CountryInfo(R.drawable.flag_dominica_1, 						resources.getString(R.string.flag_dominica), "+1"),
			new CountryInfo(R.drawable.flag_dominican_republic_1, 				resources.getString(R.string.flag_dominican_republic), "+1"),
			new CountryInfo(R.drawable.flag_east_timor_670, 					resources.getString(R.string.flag_east_timor), "+670"),
			new CountryInfo(R.drawable.flag_ecuador_593, 						resources.getString(R.string.flag_ecuador), "+593"),
			new CountryInfo(R.drawable.flag_egypt_20, 							resources.getString(R.string.flag_egypt), "+20"),
			new CountryInfo(R.drawable.flag_el_salvador_503, 					resources.getString(R.string.flag_el_salvador), "+503"),
			new CountryInfo(R.drawable.flag_equatorial_guinea_240, 				resources.getString(R.string.flag_equatorial_guinea), "+240"),
			new CountryInfo(R.drawable.flag_eritrea_291, 						resources.getString(R.string.flag_eritrea), "+291"),
			new CountryInfo(R.drawable.flag_estonia_372, 						resources.getString(R.string.flag_estonia), "+372"),
			new CountryInfo(R.drawable.flag_ethiopia_251, 						resources.getString(R.string.flag_ethiopia), "+251"),
			new CountryInfo(R.drawable.flag_falkland_islands_500, 				resources.getString(R.string.flag_falkland_islands), "+500"),
			new CountryInfo(R.drawable.flag_finland_358, 						resources.getString(R.string.flag_finland), "+358"),
			new CountryInfo(R.drawable.flag_france_33, 							resources.getString(R.string.flag_france), "+33"),
			new CountryInfo(R.drawable.flag_french_guiana_594, 					resources.getString(R.string.flag_french_guiana), "+594"),
			new CountryInfo(R.drawable.flag_gabon_241, 							resources.getString(R.string.flag_gabon), "+241"),
			new CountryInfo(R.drawable.flag_gambia_220, 						resources.getString(R.string.flag_gambia), "+220"),
			new CountryInfo(R.drawable.flag_georgia_995, 						resources.getString(R.string.flag_georgia), "+995"),
			new CountryInfo(R.drawable.flag_germany_49,							resources.getString(R.string.flag_germany), "+49"),
			new CountryInfo(R.drawable.flag_ghana_233, 							resources.getString(R.string.flag_ghana), "+233"),
			new CountryInfo(R.drawable.flag_greece_30, 							resources.getString(R.string.flag_greece), "+30"),
			new CountryInfo(R.drawable.flag_greenland_299, 						resources.getString(R.string.flag_greenland), "+299"),
			new CountryInfo(R.drawable.flag_grenada_1, 							resources.getString(R.string.flag_grenada), "+1"),
			new CountryInfo(R.drawable.flag_guadeloupe_590, 					resources.getString(R.string.flag_guadeloupe), "+590"),
			new CountryInfo(R.drawable.flag_guatemala_502, 						resources.getString(R.string.flag_guatemala), "+502"),
			new CountryInfo(R.drawable.flag_guinea_224, 						resources.getString(R.string.flag_guinea), "+224"),
			new CountryInfo(R.drawable.flag_guinea_bissau_245, 					resources.getString(R.string.flag_guinea_bissau), "+245"),
			new CountryInfo(R.drawable.flag_guyana_592, 						resources.getString(R.string.flag_guyana), "+592"),
			new CountryInfo(R.drawable.flag_haiti_509, 							resources.getString(R.string.flag_haiti), "+509"),
			new CountryInfo(R.drawable.flag_honduras_504, 						resources.getString(R.string.flag_honduras), "+504"),
			new CountryInfo(R.drawable.flag_hong_kong_852, 						resources.getString(R.string.flag_hong_kong), "+852"),
			new CountryInfo(R.drawable.flag_hungary_36, 						resources.getString(R.string.flag_hungary), "+36"),
			new CountryInfo(R.drawable.flag_iceland_354, 						resources.getString(R.string.flag_iceland), "+354"),
			new CountryInfo(R.drawable.flag_india_91, 							resources.getString(R.string.flag_india), "+91"),
			new CountryInfo(R.drawable.flag_indonesia_62, 						resources.getString(R.string.flag_indonesia), "+62"),
			new CountryInfo(R.drawable.flag_iran_98, 							resources.getString(R.string.flag_iran), "+98"),
			new CountryInfo(R.drawable.flag_iraq_964, 							resources.getString(R.string.flag_iraq), "+964"),
			new CountryInfo(R.drawable.flag_ireland_353, 						resources.getString(R.string.flag_ireland), "+353"),
			new CountryInfo(R.drawable.flag_israel_972, 						resources.getString(R.string.flag_israel), "+972"),
			new CountryInfo(R.drawable.flag_italy_39, 							resources.getString(R.string.flag_italy), "+39"),
			new CountryInfo(R.drawable.flag_ivory_coast_225, 					resources.getString(R.string.flag_ivory_coast), "+225"),
			new CountryInfo(R.drawable.flag_jamaica_1, 							resources.getString(R.string.flag_jamaica), "+1"),
			new CountryInfo(R.drawable.flag_japan_81, 							resources.getString(R.string.flag_japan), "+81"),
			new CountryInfo(R.drawable.flag_jordan_962, 						resources.getString(R.string.flag_jordan), "+962"),
			new CountryInfo(R.drawable.flag_kazakhstan_7, 						resources.getString(R.string.flag_kazakhstan), "+7"),
			new CountryInfo(R.drawable.flag_kenya_254, 							resources.getString(R.string.flag_kenya), "+254"),
			new CountryInfo(R.drawable.flag_kuwait_965, 						resources.getString(R.string.flag_kuwait), "+965"),
			new CountryInfo(R.drawable.flag_kyrgyzstan_996, 					resources.getString(R.string.flag_kyrgyzstan), "+996"),
			new CountryInfo(R.drawable.flag_laos_856, 							resources.getString(R.string.flag_laos), "+856"),
			new CountryInfo(R.drawable.flag_latvia_371, 						resources.getString(R.string.flag_latvia), "+371"),
			new CountryInfo(R.drawable.flag_lebanon_961, 						resources.getString(R.string.flag_lebanon), "+961"),
			new CountryInfo(R.drawable.flag_lesotho_266, 						resources.getString(R.string.flag_lesotho), "+266"),
			new CountryInfo(R.drawable.flag_liberia_231, 						resources.getString(R.string.flag_liberia), "+231"),
			new CountryInfo(R.drawable.flag_libya_218, 							resources.getString(R.string.flag_libya), "+218"),
			new CountryInfo(R.drawable.flag_liechtenstein_423, 					resources.getString(R.string.flag_liechtenstein), "+423"),
			new CountryInfo(R.drawable.flag_lithuana_370, 						resources.getString(R.string.flag_lithuana), "+370"),
			new CountryInfo(R.drawable.flag_luxembourg_352, 					resources.getString(R.string.flag_luxembourg), "+352"),
			new CountryInfo(R.drawable.flag_macau_853, 							resources.getString(R.string.flag_macau), "+853"),
			new CountryInfo(R.drawable.flag_madagascar_261, 					resources.getString(R.string.flag_madagascar), "+261"),
			new CountryInfo(R.drawable.flag_madeira_351, 						resources.getString(R.string.flag_madeira), "+351"),
			new CountryInfo(R.drawable.flag_malawi_265, 						resources.getString(R.string.flag_malawi), "+265"),
			new CountryInfo(R.drawable.flag_malaysia_60, 						resources.getString(R.string.flag_malaysia), "+60"),
			new CountryInfo(R.drawable.flag_maldives_960, 						resources.getString(R.string.flag_maldives), "+960"),
			new CountryInfo(R.drawable.flag_mali_223, 							resources.getString(R.string.flag_mali), "+223"),
			new CountryInfo(R.drawable.flag_malta_356, 							resources.getString(R.string.flag_malta), "+356"),
			new CountryInfo(R.drawable.flag_martinique_596, 					resources.getString(R.string.flag_martinique), "+596"),
			new CountryInfo(R.drawable.flag_mauritania_222, 					resources.getString(R.string.flag_mauritania), "+222"),
			new CountryInfo(R.drawable.flag_mauritius_230, 						resources.getString(R.string.flag_mauritius), "+230"),
			new CountryInfo(R.drawable.flag_mayotte_262, 						resources.getString(R.string.flag_mayotte), "+262"),
			new CountryInfo(R.drawable.flag_mexico_52, 							resources.getString(R.string.flag_mexico), "+52"),
			new CountryInfo(R.drawable.flag_moldova_373, 						resources.getString(R.string.flag_moldova), "+373"),
			new CountryInfo(R.drawable.flag_monaco_377, 						resources.getString(R.string.flag_monaco), "+377"),
			new CountryInfo(R.drawable.flag_mongolia_976, 						resources.getString(R.string.flag_mongolia), "+976"),
			new CountryInfo(R.drawable.flag_montenegro_382, 					resources.getString(R.string.flag_montenegro), "+382"),
			new CountryInfo(R.drawable.flag_montserrat_1, 						resources.getString(R.string.flag_montserrat), "+1"),
			new CountryInfo(R.drawable.flag_morocco_212, 						resources.getString(R.string.flag_morocco), "+212"),
			new CountryInfo(R.drawable.flag_mozambique_258, 					resources.getString(R.string.flag_mozambique), "+258"),
			new CountryInfo(R.drawable.flag_namibia_264, 						resources.getString(R.string.flag_namibia), "+264"),
			new CountryInfo(R.drawable.flag_nepal_977, 							resources.getString(R.string.flag_nepal), "+977"),
			new CountryInfo(R.drawable.flag_netherlands_31, 					resources.getString(R.string.flag_netherlands), "+31"),
			new CountryInfo(R.drawable.flag_nicaragua_505, 						resources.getString(R.string.flag_nicaragua), "+505"),
			new CountryInfo(R.drawable.flag_niger_227, 							resources.getString(R.string.flag_niger), "+227"),
			new CountryInfo(R.drawable.flag_nigeria_234, 						resources.getString(R.string.flag_nigeria), "+234"),
			new CountryInfo(R.drawable.flag_north_korea_850, 					resources.getString(R.string.flag_north_korea), "+850"),
			new CountryInfo(R.drawable.flag_norway_47, 							resources.getString(R.string.flag_norway), "+47"),
			new CountryInfo(R.drawable.flag_oman_968, 							resources.getString(R.string.flag_oman), "+968"),
			new CountryInfo(R.drawable.flag_pakistan_92, 						resources.getString(R.string.flag_pakistan), "+92"),
			new CountryInfo(R.drawable.flag_panama_507, 						resources.getString(R.string.flag_panama), "+507"),
			new CountryInfo(R.drawable.flag_paraguay_595, 						resources.getString(R.string.flag_paraguay), "+595"),
			new CountryInfo(R.drawable.flag_peru_51, 							resources.getString(R.string.flag_peru), "+51"),
			new CountryInfo(R.drawable.flag_philippines_63, 					resources.getString(R.string.flag_philippines), "+63"),
			new CountryInfo(R.drawable.flag_poland_48, 							resources.getString(R.string.flag_poland), "+48"),
			new CountryInfo(R.drawable.flag_portugal_351, 						resources.getString(R.string.flag_portugal), "+351"),
			new CountryInfo(R.drawable.flag_puerto_rico_1, 						resources.getString(R.string.flag_puerto_rico), "+1"),
			new CountryInfo(R.drawable.flag_qatar_974, 							resources.getString(R.string.flag_qatar), "+974"),
			new CountryInfo(R.drawable.flag_republic_of_macedonia_389, 			resources.getString(R.string.flag_republic_of_macedonia), "+389"),
			new CountryInfo(R.drawable.flag_republic_of_the_congo_242, 			resources.getString(R.string.flag_republic_of_the_congo), "+242"),
			new CountryInfo(R.drawable.flag_reunion_262, 						resources.getString(R.string.flag_reunion), "+262"),
			new CountryInfo(R.drawable.flag_romania_40, 						resources.getString(R.string.flag_romania), "+40"),
			new CountryInfo(R.drawable.flag_russia_7, 							resources.getString(R.string.flag_russia), "+7"),
			new CountryInfo(R.drawable.flag_rwanda_250, 						resources.getString(R.string.flag_rwanda), "+250"),
			new CountryInfo(R.drawable.flag_saba_599, 							resources.getString(R.string.flag_saba), "+599"),
			new CountryInfo(R.drawable.flag_saint_barthelemy_590, 				resources.getString(R.string.flag_saint_barthelemy), "+590"),
			new CountryInfo(R.drawable.flag_saint_helena_290, 					resources.getString(R.string.flag_saint_helena), "+290"),
			new CountryInfo(R.drawable.flag_saint_kitts_and_nevis_1, 			resources.getString(R.string.flag_saint_kitts_and_nevis), "+1"),
			new CountryInfo(R.drawable.flag_saint_lucia_1, 						resources.getString(R.string.flag_saint_lucia), "+1"),
			new CountryInfo(R.drawable.flag_saint_martin_590, 					resources.getString(R.string.flag_saint_martin), "+590"),
			new CountryInfo(R.drawable.flag_saint_pierre_and_miquelon_508, 		resources.getString(R.string.flag_saint_pierre_and_miquelon), "+508"),
			new CountryInfo(R.drawable.flag_saint_vincent_and_the_grenadines_1, resources.getString(R.string.flag_saint_vincent_and_the_grenadines), "+1"),
			new CountryInfo(R.drawable.flag_san_marino_378, 					resources.getString(R.string.flag_san_marino), "+378"),
			new CountryInfo(R.drawable.flag_sao_tome_and_principe_239, 			resources.getString(R.string.flag_sao_tome_and_principe), "+239"),
			new CountryInfo(R.drawable.flag_saudi_arabia_966, 					resources.getString(R.string.flag_saudi_arabia), "+966"),
			new CountryInfo(R.drawable.flag_senegal_221, 						resources.getString(R.string.flag_senegal), "+221"),
			new CountryInfo(R.drawable.flag_serbia_381, 						resources.getString(R.string.flag_serbia), "+381"),
			new CountryInfo(R.drawable.flag_seychelles_248, 					resources.getString(R.string.flag_seychelles), "+248"),
			new CountryInfo(R.drawable.flag_sierra_leone_232, 					resources.getString(R.string.flag_sierra_leone), "+232"),
			new CountryInfo(R.drawable.flag_singapore_65, 						resources.getString(R.string.flag_singapore), "+65"),
			new CountryInfo(R.drawable.flag_sint_eustatius_599, 				resources.getString(R.string.flag_sint_eustatius), "+599"),
			new CountryInfo(R.drawable.flag_sint_maarten_1, 					resources.getString(R.string.flag_sint_maarten), "+1"),
			new CountryInfo(R.drawable.flag_slovakia_421, 						resources.getString(R.string.flag_slovakia), "+421"),
			new CountryInfo(R.drawable.flag_slovenia_386, 						resources.getString(R.string.flag_slovenia), "+386"),
			new CountryInfo(R.drawable.flag_somalia_252, 						resources.getString(R.string.flag_somalia), "+252"),
			new CountryInfo(R.drawable.flag_south_africa_27, 					resources.getString(R.string.flag_south_africa), "+27"),
			new CountryInfo(R.drawable.flag_south_georgia_and_the_south_sandwich_islands_44, resources.getString(R.string.flag_south_georgia_and_the_south_sandwich_islands), "+44"),
			new CountryInfo(R.drawable.flag_south_korea_82, 					resources.getString(R.string.flag_south_korea), "+82"),
			new CountryInfo(R.drawable.flag_south_sudan_211, 					resources.getString(R.string.flag_south_sudan), "+211"),
			new CountryInfo(R.drawable.flag_spain_34, 							resources.getString(R.string.flag_spain), "+34"),
			new CountryInfo(R.drawable.flag_sri_lanka_94, 						resources.getString(R.string.flag_sri_lanka), "+94"),
			new CountryInfo(R.drawable.flag_sudan_249, 							resources.getString(R.string.flag_sudan), "+249"),
			new CountryInfo(R.drawable.flag_suriname_597, 						resources.getString(R.string.flag_suriname), "+597"),
			new CountryInfo(R.drawable.flag_swaziland_268, 						resources.getString(R.string.flag_swaziland), "+268"),
			new CountryInfo(R.drawable.flag_sweden_46, 							resources.getString(R.string.flag_sweden), "+46"),
			new CountryInfo(R.drawable.flag_switzerland_41, 					resources.getString(R.string.flag_switzerland), "+41"),
			new CountryInfo(R.drawable.flag_syria_963, 							resources.getString(R.string.flag_syria), "+963"),
			new CountryInfo(R.drawable.flag_taiwan_886, 						resources.getString(R.string.flag_taiwan), "+886"),
			new CountryInfo(R.drawable.flag_tajikistan_992, 					resources.getString(R.string.flag_tajikistan), "+992"),
			new CountryInfo(R.drawable.flag_tanzania_255, 						resources.getString(R.string.flag_tanzania), "+255"),
			new CountryInfo(R.drawable.flag_thailand_66, 						resources.getString(R.string.flag_thailand), "+66"),
			new CountryInfo(R.drawable.flag_togo_228, 							resources.getString(R.string.flag_togo), "+228"),
			new CountryInfo(R.drawable.flag_trinidad_and_tobago_1, 				resources.getString(R.string.flag_trinidad_and_tobago), "+1"),
			new CountryInfo(R.drawable.flag_tunisia_216, 						resources.getString(R.string.flag_tunisia), "+216"),
			new CountryInfo(R.drawable.flag_turkey_90, 							resources.getString(R.string.flag_turkey), "+90"),
			new CountryInfo(R.drawable.flag_turkmenistan_993, 					resources.getString(R.string.flag_turkmenistan), "+993"),
			new CountryInfo(R.drawable.flag_turks_and_caicos_islands_1, 		resources.getString(R.string.flag_turks_and_caicos_islands), "+1"),
			new CountryInfo(R.drawable.flag_uganda_256, 						resources.getString(R.string.flag_uganda), "+256"),
			new CountryInfo(R.drawable.flag_ukraine_380, 						resources.getString(R.string.flag_ukraine), "+380"),
			new CountryInfo(R.drawable.flag_united_arab_emirates_971, 			resources.getString(R.string.flag_united_arab_emirates), "+971"),
			new CountryInfo(R.drawable.flag_united_states_virgin_islands_1, 	resources.getString(R.string.flag_united_states_virgin_islands), "+1"),
			new CountryInfo(R.drawable.flag_uruguay_598, 						resources.getString(R.string.flag_uruguay), "+598"),
			new CountryInfo(R.drawable.flag_uzbekistan_998, 					resources.getString(R.string.flag_uzbekistan), "+998"),
			new CountryInfo(R.drawable.flag_venezuela_58, 						resources.getString(R.string.flag_venezuela), "+58"),
			new CountryInfo(R.drawable.flag_vietnam_84, 						resources.getString(R.string.flag_vietnam), "+84"),
			new CountryInfo(R.drawable.flag_yemen_967, 							resources.getString(R.string.flag_yemen), "+967"),
			new CountryInfo(R.drawable.flag_zambia_260, 						resources.getString(R.string.flag_zambia), "+260"),
			new CountryInfo(R.drawable.flag_zimbabwe_263, 						resources.getString(R.string.flag_zimbabwe), "+263")		
		};
		
		// Built once per instance from the country table; showSettingsDialog hands it to its list.
		if (countryAdapter==null) countryAdapter = new CountryAdapter
		(
			this,
			R.layout.country_row_view,
			countries
		);
		
		/* Settings dialog until the profile is complete, otherwise status display and contact loading */
		if (DialerHelper.getCountryCode().length()==0 ||
			DialerHelper.getNumber()	  .length()==0 ||
			DialerHelper.getEmail()		  .length()==0)
				showSettingsDialog();
		else
		{
			/* Updating status visualization */		
			updateStatusView(DialerHelper.getSelectedPos());

			// Contacts load here only when the profile is complete and no adapter exists yet.
			if (contactAdapter==null)
				fetchPhoneContacts();
		}
     }
	
	/**
	 * Inflates the options menu; returning true lets it be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// The menu items handled in onOptionsItemSelected come from this menu resource.
		getMenuInflater().inflate(R.menu.contacts_list_menu, menu);
		return true;
	}
	
	/**
	 * Cancels notification 1 before the default teardown, so the ongoing icon disappears when the
	 * activity is destroyed.
	 */
	@Override
	public void onDestroy()
	{
		 /* Notification icon is removed and resources are released by inherited onDestroy() method */
		 NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE); 
		 // Same id as in onCreate and onBackPressed.
		 mNotificationManager.cancel(1);
		 super.onDestroy();
	}
	
	/**
	 * Dispatches menu commands; status changes and refresh are refused with a toast while
	 * DialerHelper.netBusy is set, the other commands always run.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		/* Obtaining the user input and processing a selected action */
		switch (item.getItemId()) 
		{
			/* Menu options call the appropriate methods */
			case R.id.command_status:	
				// The status chooser opens only when no network work is running.
				if (DialerHelper.netBusy)
				{
					showToast(R.string.net_in_progress);
				}
				else
					showStatusChooser();
				break;
				
			case R.id.command_info:	
				showInfoDialog();
				break;		

			// Refresh flags the first 50 entries and passes Integer.MAX_VALUE - 1 as the end, so
			// all later entries fall in the second range.
			case R.id.command_refresh:	
				// Refused with the same toast while network work is running.
				if (DialerHelper.netBusy)
				{
					showToast(R.string.net_in_progress);
				}
				else
					loadContactPage
					(
						0, 
						Integer.MAX_VALUE - 1
					);
				break;		

			case R.id.command_settings:	
				showSettingsDialog();
				break;		

			// Exit asks first; only "yes" runs ExitDialogListener, "no" just closes the alert.
			case R.id.command_exit:	
				// Title and icon are both null, so the alert shows only the message and the two
				// buttons.
				new AlertDialog.Builder(this)
					.setTitle(null)
					.setMessage(resources.getString(R.string.exit_app_body))
					.setIcon(null)
					.setPositiveButton
							(
								resources.getString(R.string.yes), 
								new ExitDialogListener(this)
							)
					.setNegativeButton(resources.getString(R.string.no), null)
						.show();
				break;	
			
			default: break;
		}
		
		// Returns true for every item, including ones no case handles.
		return true;
	}

}
