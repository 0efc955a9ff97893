/*
 * Drives the app end to end under Robolectric through the shared Host helpers. Each test stores
 * preferences, database rows or entries in the status-service stub, calls start() to launch the
 * activity, and then clicks views, menu items and dialogs as a user would. It then checks the
 * screen, toasts, started intents, preferences and the contact database. Status fetches and sends
 * finish asynchronously, so tests wait with waitForNet(), waitUntil() or settle() before
 * asserting. Static state such as DialerHelper.netBusy and StatusServiceStub is shared across
 * tests, so tests that change it put it back themselves.
 */
package com.elderio.busybook;

import static com.elderio.busybook.Host.*;
import static com.elderio.busybook.stubs.BusyBookLauncher.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elderio.busybook.stubs.PhoneDataProvider;
import com.elderio.busybook.stubs.StatusServiceStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One test a job of the app, each driven as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
	/**
	 * Tests that need a stored profile call saveProfile() before start(). First-run tests skip it,
	 * and that is what makes the settings dialog appear.
	 */
	@Before
	public void setUp() throws Exception
	{
		stage();
	}

	/**
	 * Reads the text of a TextView in the activity. An id that is missing or that is not a
	 * TextView throws instead of returning an empty string.
	 */
	private static String view(BusyBookActivity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Scans activity.contactList for an exact name match and returns the first one, or null. A
	 * missing contact therefore shows up as a NullPointerException in the caller's chained getter.
	 */
	private static Contact row(BusyBookActivity activity, String name)
	{
		for (Contact c : activity.contactList)
			if (c.getName().equals(name)) return c;
		return null;
	}

	/**
	 * Fires the refresh menu command as the options menu would, then blocks until the network work
	 * ends, so callers can assert on fetched statuses straight away.
	 */
	private static void refresh(BusyBookActivity activity) throws Exception
	{
		shadowOf(activity).clickMenuItem(R.id.command_refresh);
		waitForNet();
	}

	@Test
	public void firstStartPostsTheNotificationAndOpensTheSettings() throws Exception
	{
		BusyBookActivity activity = start();

		Notification notification = notification(activity);
		assertEquals("BusyBook", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// A set FLAG_NO_CLEAR bit means the user cannot swipe the notification away. Only that bit
		// is tested, so other flags may also be set.
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
		// No update has run on a first start, so the title carries the never-updated marker
		// instead of a timestamp.
		assertEquals("BusyBook (never updated)", activity.getTitle().toString());
		Dialog settings = dialog();
		assertTrue(settings.isShowing());
		// The country list marks this dialog as the profile settings rather than some other
		// dialog.
		assertNotNull(settings.findViewById(R.id.CountryList));
	}

	@Test
	public void startWithAProfileShowsTheSavedStatusAndLoadsTheContacts() throws Exception
	{
		saveProfile();
		// Availability 3 and its time are written straight to preferences, so the status panel
		// must be filled from them on start.
		prefs().edit().putInt("userStatus", 3).putString("statusSince", "02/12/2026 09:00:00").commit();
		BusyBookActivity activity = start();

		assertEquals("BusyBook (01/12/2026 10:00:00)", activity.getTitle().toString());
		assertEquals("Busy", view(activity, R.id.StatusText));
		assertEquals("My status (" + FULL + ")", view(activity, R.id.StatusLabel));
		assertEquals("since 02/12/2026 09:00:00", view(activity, R.id.StatusSince));
		// The list is compared in name order and includes the user's own entry.
		assertEquals("Anna Adams,Ben Brown,Carla Cruz,Me Myself", names(activity));
	}

	@Test
	public void profileDialogSetsTheCountryCodeAndSavesTheProfile() throws Exception
	{
		BusyBookActivity activity = start();
		Dialog settings = dialog();
		ListView countries = (ListView) settings.findViewById(R.id.CountryList);

		shadowOf(countries).performItemClick(2);           // the custom row
		Dialog custom = dialog();
		// Confirming with the field still empty is refused with a toast and keeps the dialog open.
		// Only after a code is typed does the dialog close.
		click(custom, R.id.confirmButton);
		assertEquals("Please enter a country code", toast());
		((EditText) custom.findViewById(R.id.numPrefixEdit)).setText("353");
		click(custom, R.id.confirmButton);
		assertFalse(custom.isShowing());
		// The typed code comes back with a leading plus in the settings dialog's prefix field.
		assertEquals("+353", text(settings, R.id.PhonePrefixText));

		shadowOf(countries).performItemClick(1);           // United Kingdom
		// Choosing a listed country replaces the custom prefix.
		assertEquals("+44", text(settings, R.id.PhonePrefixText));
		((EditText) settings.findViewById(R.id.PhoneNumberEdit)).setText(NUMBER);
		((EditText) settings.findViewById(R.id.UserMailEdit)).setText("me@example.org");
		click(settings, R.id.SettingsOkButton);
		// settle() lets the save and the contact load that follows it finish before the checks.
		settle();

		assertFalse(settings.isShowing());
		assertEquals("My status (" + FULL + ")", view(activity, R.id.StatusLabel));
		// Only the local part of the number is stored under userNum. The prefix is kept separately
		// under numPrefix.
		assertEquals(NUMBER, prefs().getString("userNum", ""));
		assertEquals("+44", prefs().getString("numPrefix", ""));
		assertEquals("Anna Adams,Ben Brown,Carla Cruz,Me Myself", names(activity));
	}

	@Test
	public void closingTheSettingsWithoutAProfileEndsTheApp() throws Exception
	{
		BusyBookActivity activity = start();
		// Dismissing without confirming leaves no profile, which ends the app: the notification is
		// withdrawn and the process is reported killed. idle() lets the posted work run first.
		dialog().dismiss();
		idle();

		assertNull(notification(activity));
		assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void contactsLoadStoresThemReadsTheirGroupsAndAsksToUpdate() throws Exception
	{
		saveProfile();
		// Without lastUpdate the list counts as never fetched, so once the contacts load the app
		// asks whether to update.
		prefs().edit().remove("lastUpdate").commit();
		// A stored row for contact id 2 lets the test check that a saved status is merged onto the
		// contact loaded from the phone.
		new ContactsDatabase(RuntimeEnvironment.getApplication())
				.insertContact(new Contact(2, "Ben Brown", "+441632960002", 2, "Out for lunch", "30/11/2026 08:00:00"));
		BusyBookActivity activity = start();

		assertEquals("Anna Adams,Ben Brown,Carla Cruz,Me Myself", names(activity));
		assertEquals("+441632960001", row(activity, "Anna Adams").getPhone());
		assertEquals("+441632960003", row(activity, "Carla Cruz").getPhone());
		assertEquals(1, row(activity, "Anna Adams").getGroupCount());
		// Group membership is read from the phone data: one group, id 1.
		assertEquals(1L, row(activity, "Anna Adams").getGroupId(0));
		assertEquals(2, row(activity, "Ben Brown").getAvailability());
		assertEquals("Out for lunch", row(activity, "Ben Brown").getStatusLine());
		// contactSync is a static handle to the database, so loaded contacts can be checked in
		// storage without going through the UI.
		assertNotNull(BusyBookActivity.contactSync.findContactByPhone("+441632960001"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals("Update now?", shadowOf(ask).getTitle().toString());
	}

	@Test
	public void refreshFetchesTheStatusesAndSavesThem() throws Exception
	{
		saveProfile();
		// The stub gives the user's full number availability 2, which the status panel must show
		// as Away after the refresh.
		StatusServiceStub.statuses.put(FULL, new String[] {"2", "Back soon"});
		BusyBookActivity activity = start();
		refresh(activity);

		assertEquals(1, row(activity, "Anna Adams").getAvailability());
		assertEquals("Call me any time", row(activity, "Anna Adams").getStatusLine());
		assertEquals(3, row(activity, "Ben Brown").getAvailability());
		// The third contact has no entry in the stub, so it keeps -1, the not-fetched value.
		assertEquals(-1, row(activity, "Carla Cruz").getAvailability());
		assertEquals("Away", view(activity, R.id.StatusText));
		// The title now holds the time of this refresh, which varies, so only its pattern is
		// checked.
		assertTrue(activity.getTitle().toString().matches("BusyBook \\(\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\)"));
		assertEquals(1, BusyBookActivity.contactSync.findContactByPhone("+441632960001").getAvailability());
		// A completed refresh leaves no contact marked pending.
		assertFalse(row(activity, "Anna Adams").isPending());
	}

	@Test
	public void refreshWithTheServiceDownShowsAnErrorAndGivesTheControlsBack() throws Exception
	{
		saveProfile();
		BusyBookActivity activity = start();
		// The stub is stopped before the refresh and restarted in finally, so an exception here
		// cannot leave the service down for later tests.
		StatusServiceStub.stop();
		try
		{
			refresh(activity);
		}
		finally
		{
			StatusServiceStub.start();
		}
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(error).getTitle().toString());
		// After the failure the busy flag is cleared, so the tab switch below is accepted and the
		// current tab becomes 302.
		assertFalse(DialerHelper.netBusy);
		activity.findViewById(R.id.padBBContactsBtn).performClick();
		assertEquals(302, DialerHelper.getCurrentTab());
	}

	@Test
	public void settingTheOwnStatusSendsItShowsItAndKeepsIt() throws Exception
	{
		saveProfile();
		BusyBookActivity activity = start();
		// Tapping the status panel opens the chooser, and picking the free row opens the
		// status-line dialog, so the flow spans three dialogs.
		activity.findViewById(R.id.statusLayout).performClick();
		Dialog chooser = dialog();
		assertEquals("I can take calls", text(chooser, R.id.sdText1));
		click(chooser, R.id.free_status_layout);

		Dialog line = dialog();
		assertEquals("Free", text(line, R.id.sld_status_text));
		((EditText) line.findViewById(R.id.sld_status_edit)).setText("Ring me");
		click(line, R.id.sld_confirm_btn);
		// The status is sent asynchronously, so the test polls until the panel shows Free before
		// checking the stub and storage.
		waitUntil(() -> "Free".equals(view(activity, R.id.StatusText)));

		// The stub keeps what was posted for the full number: availability 1 and the typed line.
		assertArrayEquals(new String[] {"1", "Ring me"}, StatusServiceStub.statuses.get(FULL));
		assertEquals("Your status has been changed", toast());
		assertEquals(1, row(activity, "Me Myself").getAvailability());
		assertEquals(1, prefs().getInt("userStatus", 0));
		// The line is remembered per status, and for Free it is kept under statusLineFree.
		assertEquals("Ring me", prefs().getString("statusLineFree", ""));
		assertEquals("Ring me", BusyBookActivity.contactSync.findContactByPhone(FULL).getStatusLine());
	}

	@Test
	public void statusLineTemplatesCopyRestoreAndAreKept() throws Exception
	{
		saveProfile();
		BusyBookActivity activity = start();
		// Opening the dialog directly with 2 selects Away, whose default line and preference key
		// are checked below.
		activity.showStatusDialog(2);
		Dialog line = dialog();
		ImageButton copy1 = (ImageButton) line.findViewById(R.id.sld_tpl_btn1);
		EditText editor = (EditText) line.findViewById(R.id.sld_status_edit);
		// Each copy button is enabled only while its own template field has text.
		assertFalse(copy1.isEnabled());

		((EditText) line.findViewById(R.id.sld_tpl_edit1)).setText("On the road");
		assertTrue(copy1.isEnabled());
		assertFalse(line.findViewById(R.id.sld_tpl_btn2).isEnabled());
		click(line, R.id.sld_tpl_btn1);
		assertEquals("On the road", editor.getText().toString());
		// The default button puts back the status's built-in line, replacing the copied template.
		click(line, R.id.sld_default_btn);
		assertEquals("I am away, call me later", editor.getText().toString());
		editor.setText("Lunch");
		// Dismissing saves both the edited line and the template text. idle() lets that run before
		// the preferences are read.
		line.dismiss();
		idle();

		assertEquals("Lunch", prefs().getString("statusLineAway", ""));
		assertEquals("On the road", prefs().getString("msa1", ""));
	}

	/** The phone's call log, keeping the last cursor that it handed out. */
	public static class CallLogProbe extends PhoneDataProvider
	{
		/**
		 * Kept static so the test can read it after the provider instance built by Robolectric has
		 * served the query. Each query overwrites it.
		 */
		static Cursor handedOut;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			// Passes the query through unchanged and records the cursor, so the test can check
			// that the log tab closed it.
			return handedOut = super.query(uri, projection, selection, selectionArgs, sortOrder);
		}
	}

	@Test
	public void tabsShowAllGroupsStatusesAndTheCallLog() throws Exception
	{
		saveProfile();
		BusyBookActivity activity = start();
		// Refreshes first, so the status-only tab has contacts with a fetched status to show.
		refresh(activity);

		activity.findViewById(R.id.padBBContactsBtn).performClick();
		// The status tab keeps only contacts whose status is known: the first two after the
		// refresh.
		waitUntil(() -> names(activity).equals("Anna Adams,Ben Brown"));
		activity.findViewById(R.id.padGroupsBtn).performClick();
		// With no group chosen, the groups tab shows everyone under the all-contacts heading.
		waitUntil(() -> names(activity).equals("Anna Adams,Ben Brown,Carla Cruz,Me Myself"));
		assertEquals("All contacts", view(activity, R.id.groupNameText));
		assertEquals(View.VISIBLE, activity.groupNamePanel.getVisibility());

		// The probe takes over the call-log authority before the log tab queries it.
		Robolectric.setupContentProvider(CallLogProbe.class, android.provider.CallLog.AUTHORITY);
		activity.findViewById(R.id.padLogBtn).performClick();
		settle();
		// The tab must close the cursor it read the log from.
		assertTrue(CallLogProbe.handedOut.isClosed());
		ListView list = activity.contactsList;
		assertSame(activity.callLogAdapter, list.getAdapter());
		// There are three log entries. Each item is a Contact that carries the call type and the
		// status of the matching contact, or -1 when the number matches none.
		assertEquals(3, list.getAdapter().getCount());
		Contact anna = (Contact) list.getAdapter().getItem(2);            // the log runs newest first
		assertEquals(1, anna.getAvailability());
		assertEquals(android.provider.CallLog.Calls.INCOMING_TYPE, anna.getCallType());
		assertEquals(-1, ((Contact) list.getAdapter().getItem(1)).getAvailability());
		// The letter index is hidden while the log is shown, because the log is not in name order.
		assertEquals(View.GONE, activity.letterSlider.getVisibility());

		activity.findViewById(R.id.padAllContactsBtn).performClick();
		waitUntil(() -> names(activity).equals("Anna Adams,Ben Brown,Carla Cruz,Me Myself"));
	}

	@Test
	public void groupFilterShowsTheChosenGroupAndKeepsTheChoice() throws Exception
	{
		saveProfile();
		BusyBookActivity activity = start();
		activity.findViewById(R.id.padGroupsBtn).performClick();
		activity.groupNamePanel.performClick();

		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, choice.getListView().getCount());      // all contacts, Family, Coworkers
		shadowOf(choice).clickOnItem(1);
		waitUntil(() -> names(activity).equals("Anna Adams,Carla Cruz"));
		assertEquals("Family", view(activity, R.id.groupNameText));
		assertEquals(0, prefs().getInt("selGroupIndex", -1));
	}

	@Test
	public void dialPadTypesFiltersAndDials() throws Exception
	{
		saveProfile();
		BusyBookActivity activity = start();
		// Opening the pad swaps it in for the status panel.
		activity.findViewById(R.id.dialpadOnBtn).performClick();
		assertEquals(View.VISIBLE, activity.dialPanel.getVisibility());
		assertEquals(View.GONE, activity.statusLayout.getVisibility());

		// Six short presses type the middle digits of the second contact's number, and the list
		// filter narrows to that one contact.
		for (int id : new int[] {R.id.num9_btn, R.id.num6_btn, R.id.num0_btn, R.id.num0_btn, R.id.num0_btn, R.id.num2_btn})
			press(activity.findViewById(id), 0);
		assertEquals("960002", view(activity, R.id.dialText));
		waitUntil(() -> names(activity).equals("Ben Brown"));
		ImageButton call = (ImageButton) activity.findViewById(R.id.num_call_btn);
		assertTrue(call.isEnabled());
		call.performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The call uses ACTION_CALL with the typed digits as the tel: data.
		assertEquals("tel:960002", dial.getDataString());

		// A 600 ms press on 0 is a long press, which appends + instead of 0. With the + typed, the
		// call button turns off.
		press(activity.findViewById(R.id.num0_btn), 600);
		assertEquals("960002+", view(activity, R.id.dialText));
		assertFalse(call.isEnabled());
		press(activity.findViewById(R.id.num_del), 0);
		assertEquals("960002", view(activity, R.id.dialText));
		// A long press on delete clears the whole field, whereas the short press removed one
		// symbol.
		press(activity.findViewById(R.id.num_del), 600);
		assertEquals("", view(activity, R.id.dialText));
		for (int id : new int[] {R.id.num_star_btn, R.id.num3_btn, R.id.num1_btn, R.id.num_cross_btn, R.id.num1_btn})
			press(activity.findViewById(id), 0);
		call.performClick();
		// getSchemeSpecificPart returns the decoded part, so the # of the star code is compared as
		// typed, whatever its encoding in the data string.
		assertEquals("*31#1", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
		press(activity.findViewById(R.id.num_del), 600);

		// In letter mode, two quick presses of 2 step from its first letter to its second, leaving
		// a single b that filters by name.
		activity.findViewById(R.id.num_123abc_btn).performClick();       // abc mode
		press(activity.findViewById(R.id.num2_btn), 0);
		press(activity.findViewById(R.id.num2_btn), 0);
		assertEquals("b", view(activity, R.id.dialText));
		waitUntil(() -> names(activity).equals("Ben Brown"));
		activity.findViewById(R.id.num_search_btn).performClick();       // search off
		waitUntil(() -> names(activity).equals("Anna Adams,Ben Brown,Carla Cruz,Me Myself"));
		activity.findViewById(R.id.num_sound_btn).performClick();
		// Each default is the opposite of the expected value, so a key that was never written
		// fails its check.
		assertFalse(prefs().getBoolean("isSearchMode", true));
		assertFalse(prefs().getBoolean("isDialSound", true));
		assertTrue(prefs().getBoolean("isNumMode", false));

		activity.findViewById(R.id.num_hide_btn).performClick();
		assertEquals(View.GONE, activity.dialPanel.getVisibility());
		assertEquals(View.VISIBLE, activity.statusLayout.getVisibility());
	}

	@Test
	public void sideIndexShowsTheLetterAndMovesTheList() throws Exception
	{
		List<String> rows = new ArrayList<>(Arrays.asList(ROWS));
		// Adds twelve contacts, ids 10 to 21, whose names start with Bo followed by a to l. In
		// name order they fall after the existing B name and before the C name.
		for (int i = 0; i < 12; i++)
			rows.addAll(Arrays.asList("contact|" + (10 + i) + "|Bo " + (char) ('a' + i) + "|1", "phone|" + (10 + i) + "|16329601" + (10 + i)));
		PhoneDataProvider.install(rows);
		saveProfile();
		BusyBookActivity activity = start();
		View index = activity.letterSlider;
		// The index is split evenly into one slot per character of DialerHelper.alphabet. Going
		// 3.5 slots down lands in the middle of the fourth slot, away from its borders, and the
		// test expects that slot to be C.
		float yOfC = index.getHeight() * 3.5f / DialerHelper.alphabet.length();

		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, yOfC, 0));
		assertEquals("C", view(activity, R.id.selLetterText));
		assertEquals(View.VISIBLE, activity.letterFrame.getVisibility());
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, yOfC, 0));
		settle();
		// Lifting the finger hides the big letter. settle() lets the list scroll before its
		// position is read.
		assertEquals(View.GONE, activity.letterFrame.getVisibility());
		// The first C row is at position 14 because one A row, one earlier B row and the twelve
		// added rows come before it.
		assertEquals(14, activity.contactsList.getFirstVisiblePosition());     // Carla Cruz
	}

	@Test
	public void contactDetailsShowTheContactAndActOnIt() throws Exception
	{
		saveProfile();
		BusyBookActivity activity = start();
		refresh(activity);
		ListView list = activity.contactsList;

		shadowOf(list).performItemClick(2);                               // Carla Cruz, no status
		Dialog details = dialog();
		assertEquals("Carla Cruz", text(details, R.id.detailName));
		assertEquals("+441632960003", text(details, R.id.detailPhone));
		// A contact that was never fetched still shows when the list was updated, and its invite
		// button is on.
		assertTrue(text(details, R.id.detailSince).startsWith("Updated at "));
		assertEquals("Not fetched", text(details, R.id.detailStatus));
		assertTrue(details.findViewById(R.id.detailInviteBtn).isEnabled());
		click(details, R.id.detailInviteBtn);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		// The invite is an SMS intent addressed to the contact, with a non-empty prepared body.
		assertEquals("+441632960003", sms.getStringExtra("address"));
		assertTrue(sms.getStringExtra("sms_body").length() > 0);

		shadowOf(list).performItemClick(0);                               // Anna Adams
		details = dialog();
		click(details, R.id.detailCallBtn);
		assertEquals("tel:+441632960001", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(list).performItemClick(0);
		click(dialog(), R.id.detailMessageBtn);
		// The plain message button opens an SMS with an empty body, unlike the invite.
		assertEquals("", shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));

		shadowOf(list).performItemClick(0);
		details = dialog();
		assertEquals("Free", text(details, R.id.detailStatus));
		// A contact with a known status gets no invite.
		assertFalse(details.findViewById(R.id.detailInviteBtn).isEnabled());
		StatusServiceStub.statuses.put("+441632960001", new String[] {"3", "Driving"});
		// The details refresh fetches this one contact and writes the result to both the list row
		// and the database.
		click(details, R.id.detailRefreshBtn);
		waitForNet();
		assertEquals(3, row(activity, "Anna Adams").getAvailability());
		assertEquals(3, BusyBookActivity.contactSync.findContactByPhone("+441632960001").getAvailability());
		shadowOf(list).performItemClick(0);
		assertEquals("Busy", text(dialog(), R.id.detailStatus));

		activity.findViewById(R.id.padLogBtn).performClick();              // Carla, unknown, Anna
		settle();
		// In the log, position 0 is the newest call, so its details dialog calls the third
		// contact's number.
		shadowOf(list).performItemClick(0);
		click(dialog(), R.id.detailCallBtn);
		assertEquals("tel:+441632960003", shadowOf(activity).getNextStartedActivity().getDataString());
		StatusServiceStub.statuses.put("+441632960001", new String[] {"2", "Out"});
		// Refreshing from a known contact's log row updates that contact's row in the main list.
		shadowOf(list).performItemClick(2);
		click(dialog(), R.id.detailRefreshBtn);
		waitForNet();
		assertEquals(2, row(activity, "Anna Adams").getAvailability());
		// Refreshing the row of a number with no contact must leave the busy flag off and the list
		// visible.
		shadowOf(list).performItemClick(1);
		click(dialog(), R.id.detailRefreshBtn);
		settle();
		assertFalse(DialerHelper.netBusy);
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void infoShowsTheVersionAndOpensTheHomepage() throws Exception
	{
		saveProfile();
		BusyBookActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.command_info);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(info).getMessage().toString();
		// The message is passed as the assertion's failure text, so a mismatch prints it.
		assertTrue(message, message.contains("1.0"));
		assertTrue(message, message.contains("http://www.app-homepage.example/"));

		// The positive button opens a web page with ACTION_VIEW. idle() lets the click's work run.
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.app.example/", page.getDataString());
	}

	@Test
	public void exitAsksFirstAndBackClosesThePadThenMovesToTheBackground() throws Exception
	{
		saveProfile();
		BusyBookActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.command_exit);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit BusyBook?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // the yes button ends the JVM

		activity.findViewById(R.id.dialpadOnBtn).performClick();
		// The first back press closes the open dial pad instead of leaving the screen.
		activity.onBackPressed();
		assertEquals(View.GONE, activity.dialPanel.getVisibility());
		activity.onBackPressed();
		// With the pad closed, back keeps the activity alive and the ongoing notification stays,
		// so the app keeps running out of sight.
		assertFalse(activity.isFinishing());
		assertNotNull(notification(activity));
	}

	@Test
	public void backWithoutANumberEndsTheAppAndItsNotification() throws Exception
	{
		// Without a saved profile, back finishes the activity and withdraws the notification.
		BusyBookActivity activity = start();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertNull(notification(activity));
	}

	@Test
	public void preferencesSurviveARestart() throws Exception
	{
		saveProfile();
		BusyBookActivity activity = start();
		// These setters and toggles change state that must outlive the activity. The slot and grid
		// item are blanked after finish(), so the values read after the restart must come from
		// storage.
		DialerHelper.setSlot("Gone fishing", 2);
		DialerHelper.setGridItem("Back at five", 3, 2);
		DialerHelper.setSelectedPos(2);
		DialerHelper.setSelectedGroup(1);
		activity.findViewById(R.id.dialpadOnBtn).performClick();
		activity.findViewById(R.id.num_123abc_btn).performClick();
		activity.findViewById(R.id.num_sound_btn).performClick();
		activity.finish();
		DialerHelper.setSlot("", 2);
		DialerHelper.setGridItem("", 3, 2);

		BusyBookActivity again = start();
		// Selected position 2 comes back as Away in the status panel.
		assertEquals("Away", view(again, R.id.StatusText));
		assertEquals("Gone fishing", DialerHelper.getSlot(2));
		assertEquals("Back at five", DialerHelper.getGridItem(3, 2));
		// The single toggles of the mode and sound buttons are kept across the restart.
		assertFalse(DialerHelper.getAbcMode());
		assertFalse(DialerHelper.getSoundOn());
		assertEquals(1, DialerHelper.getSelectedGroup());
		assertEquals(FULL, DialerHelper.getFullNumber());
		assertEquals("me@example.org", DialerHelper.getEmail());
	}

	@Test
	public void whileAFetchRunsTabsKeysStatusAndRefreshAreRefused() throws Exception
	{
		saveProfile();
		BusyBookActivity activity = start();
		// netBusy is static and set by hand so the app acts as if a fetch were running. It is put
		// back at the end for the tests that follow.
		DialerHelper.netBusy = true;

		activity.findViewById(R.id.padBBContactsBtn).performClick();
		assertEquals("Please wait until the update finishes", toast());
		// The tab stays at 300, the one the app shows here after start.
		assertEquals(300, DialerHelper.getCurrentTab());
		// Resetting the toasts makes the next check see a new toast from the key press, not the
		// one left by the tab click.
		org.robolectric.shadows.ShadowToast.reset();
		press(activity.findViewById(R.id.num5_btn), 0);
		assertEquals("Please wait until the update finishes", toast());
		assertEquals("", view(activity, R.id.dialText));
		shadowOf(activity).clickMenuItem(R.id.command_status);
		shadowOf(activity).clickMenuItem(R.id.command_refresh);
		activity.findViewById(R.id.statusLayout).performClick();
		assertEquals("Please wait until the update finishes", toast());
		// Neither menu command nor the status panel may start work, so no contact becomes pending.
		assertFalse(row(activity, "Anna Adams").isPending());
		DialerHelper.netBusy = false;
	}
}
