/*
 * Checks, one at a time, the rules beneath the user jobs: the order of profile validation, key
 * timing on the dial pad, each ContactFilter mode, status syncing over an index range, failing
 * status sends, letter and number normalisation, and the database's lookups and updates by number.
 * The filter and sync tests build a fixed three-contact ContactsAdapter with filterAdapter() and
 * call its code directly rather than through the UI. The Probe subclass runs performFiltering on
 * the test thread so results can be read at once.
 */
package com.elderio.busybook;

import static com.elderio.busybook.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.elderio.busybook.stubs.StatusServiceStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	/**
	 * Every test starts after stage(). The profile test skips saveProfile(), so the settings
	 * dialog opens.
	 */
	@Before
	public void setUp() throws Exception
	{
		stage();
	}

	@Test
	public void profileIsRefusedUntilEveryFieldIsRight() throws Exception
	{
		start();
		Dialog settings = dialog();
		EditText phone = (EditText) settings.findViewById(R.id.PhoneNumberEdit);
		EditText mail = (EditText) settings.findViewById(R.id.UserMailEdit);
		// The cases run in order on the same dialog, and each spoils one field, so the toast shows
		// which check fires first. An 8-digit number is too short, while the 9-digit one in the
		// last case is accepted, and only that last case closes the dialog.
		String[][] cases = {
			// country, phone, e-mail, toast
			{"", "1632960000", "me@example.org", "Please select your country"},
			{"+44", "", "me@example.org", "Please enter your phone number"},
			{"+44", "16329600", "me@example.org", "The entered number is too short"},
			{"+44", "1632960000", "", "Please enter your e-mail address"},
			{"+44", "1632960000", "me.example.org", "Please enter a valid e-mail address"},
			{"+44", "1632960000", "me@example", "Please enter a valid e-mail address"},
			{"+44", "1632960000", "me.too@example", "Please enter a valid e-mail address"},
			{"+44", "163296000", "me@example.org", "Profile saved"}};
		for (String[] c : cases)
		{
			((android.widget.TextView) settings.findViewById(R.id.PhonePrefixText)).setText(c[0]);
			phone.setText(c[1]);
			mail.setText(c[2]);
			click(settings, R.id.SettingsOkButton);
			// The phone and e-mail form the failure message, so a failing case names itself.
			assertEquals(c[1] + " " + c[2], c[3], toast());
			// The dialog must stay open after every refusal and close only on success.
			assertEquals(c[3].equals("Profile saved"), !settings.isShowing());
		}
		// Only the accepted number is stored.
		assertEquals("163296000", prefs().getString("userNum", ""));
	}

	@Test
	public void keysAppendOneSymbolInNumberModeAndCycleLettersInLetterMode() throws Exception
	{
		saveProfile();
		BusyBookActivity activity = start();
		// In number mode each press appends one symbol. Two presses of 202 give 22, 200 held 99 ms
		// gives 0 but held 500 ms gives +, and 211 and 210 add * and #, giving 220+*#.
		DialerHelper.setAbcMode(true);                  // 123 mode
		activity.handleKeyPress(202, 0, 100);
		activity.handleKeyPress(202, 200, 300);
		activity.handleKeyPress(200, 400, 499);          // short 0
		activity.handleKeyPress(200, 500, 1000);         // long 0
		activity.handleKeyPress(211, 1100, 1200);
		activity.handleKeyPress(210, 1300, 1400);
		assertEquals("220+*#", activity.dialText.getText().toString());
		// Delete held 100 ms removes one symbol. Held 600 ms, it clears the field.
		activity.handleKeyPress(212, 1500, 1600);        // short delete
		assertEquals("220+*", activity.dialText.getText().toString());
		activity.handleKeyPress(212, 1700, 2300);        // long delete
		assertEquals("", activity.dialText.getText().toString());

		DialerHelper.setAbcMode(false);                 // abc mode
		// lastSymbolTime is reset so the first letter press cannot be taken as part of an earlier
		// cycle.
		activity.lastSymbolTime = 0;
		long t = 10000;
		// Presses of 207 that are 300 ms apart step through p, q, r, s and then the digit 7,
		// replacing the same symbol each time.
		activity.handleKeyPress(207, t, t + 50);          // p
		activity.handleKeyPress(207, t + 300, t + 350);   // q
		activity.handleKeyPress(207, t + 600, t + 650);   // r
		activity.handleKeyPress(207, t + 900, t + 950);   // s
		activity.handleKeyPress(207, t + 1200, t + 1250); // 7: the cycle wraps to the digit
		assertEquals("7", activity.dialText.getText().toString());
		// A 1750 ms gap after the last press starts a new symbol instead of continuing the cycle,
		// and so does pressing a different key.
		activity.handleKeyPress(207, t + 3000, t + 3050); // after a pause: a new p
		activity.handleKeyPress(203, t + 3200, t + 3250); // another key: a new d
		activity.handleKeyPress(203, t + 3400, t + 3450); // e in the place of d
		// Held 700 ms, 203 appends its digit after the e and ends the cycle, so the next 203
		// starts a new d. Key 201 adds 1 per press without cycling, which gives 7pe3d11.
		activity.handleKeyPress(203, t + 3500, t + 4200); // long: the digit, and the cycle closes
		activity.handleKeyPress(203, t + 4300, t + 4350); // a new d
		activity.handleKeyPress(201, t + 4400, t + 4450); // one-symbol key
		activity.handleKeyPress(201, t + 4500, t + 4550);
		assertEquals("7pe3d11", activity.dialText.getText().toString());
	}

	/** Contacts for the filter, by name: Anna (Family, free), Ábel (Family, not fetched), Ben (Coworkers, busy). */
	private static ContactsAdapter filterAdapter() throws Exception
	{
		// start() supplies the activity the adapter needs. The contacts get group ids 7, then 9
		// and 7, then 8. Family holds only id 7, added twice to check that a group keeps no
		// duplicate ids.
		BusyBookActivity activity = start();
		ArrayList<Contact> items = new ArrayList<>();
		items.add(new Contact(1, "Anna Adams", "+441632960001", 1, "", ""));
		items.add(new Contact(3, "Ábel Bakó", "+361555123456", -1, "", ""));
		items.add(new Contact(2, "Ben Brown", "+441632960002", 3, "", ""));
		items.get(0).setGroupIds(new ArrayList<>(Arrays.asList(7L)));
		items.get(1).setGroupIds(new ArrayList<>(Arrays.asList(9L, 7L)));
		items.get(2).setGroupIds(new ArrayList<>(Arrays.asList(8L)));
		ContactsAdapter adapter = new ContactsAdapter(activity, BusyBookActivity.contactRowLayoutId, items);
		ContactGroup family = new ContactGroup();
		family.setName("Family");
		family.addId(7);
		family.addId(7);
		adapter.groups.add(family);
		return adapter;
	}

	/** Runs ContactFilter's matching on its own, without the filter thread. */
	private static class Probe extends ContactFilter
	{
		Probe(ContactsAdapter adapter)
		{
			super(adapter);
		}

		/**
		 * Sets the mode and group index, calls performFiltering on the caller's thread, and joins
		 * the result's names in order with commas.
		 */
		String run(int mode, int group, String text)
		{
			setFilterMode(mode);
			setGroupIndex(group);
			StringBuilder sb = new StringBuilder();
			for (Object c : (List<?>) performFiltering(text).values) sb.append(sb.length() > 0 ? "," : "").append(((Contact) c).getName());
			return sb.toString();
		}
	}

	private static String filtered(ContactsAdapter adapter, int mode, int group, String text)
	{
		return new Probe(adapter).run(mode, group, text);
	}

	@Test
	public void filterModesMatchNumberNameGroupAndStatus() throws Exception
	{
		ContactsAdapter adapter = filterAdapter();
		// Mode 1 matches on the phone number, so +44 keeps the two +44 numbers and a name finds
		// nothing.
		assertEquals("Anna Adams,Ben Brown", filtered(adapter, 1, -1, "+44"));
		assertEquals("", filtered(adapter, 1, -1, "brown"));
		// Mode 2 matches the name regardless of case and accents, so ABEL finds the accented first
		// name.
		assertEquals("Ábel Bakó,Ben Brown", filtered(adapter, 2, -1, "B"));
		assertEquals("Ábel Bakó", filtered(adapter, 2, -1, "ABEL"));
		// Mode 3 filters by group index. Index 0 is Family, id 7, which the first two contacts
		// hold; index 5 is past the group list and keeps everyone.
		assertEquals("Anna Adams,Ábel Bakó", filtered(adapter, 3, 0, "+"));
		assertEquals("Anna Adams,Ábel Bakó,Ben Brown", filtered(adapter, 3, 5, "+"));
		// Mode 4 applies the group and the name text together.
		assertEquals("Ábel Bakó", filtered(adapter, 4, 0, "bak"));
		assertEquals("Anna Adams,Ábel Bakó,Ben Brown", filtered(adapter, 4, -1, ""));
		// A null text resets to the full list.
		assertEquals("Anna Adams,Ábel Bakó,Ben Brown", filtered(adapter, 1, -1, null));   // a reset
		// Mode 5 matches digits inside the number.
		assertEquals("Anna Adams,Ben Brown", filtered(adapter, 5, -1, "1632"));
		assertEquals("Ben Brown", filtered(adapter, 6, -1, "b"));
		// The duplicate id 7 was stored once. Index 1, one past the only group, names the
		// all-contacts entry.
		assertEquals(1, adapter.groups.get(0).getIdCount());
		assertEquals("Family", adapter.getGroupName(0));
		assertEquals("All contacts", adapter.getGroupName(1));
		// An empty name pass refreshes the per-letter counts in DialerHelper.counts that are read
		// below.
		filtered(adapter, 2, -1, "");
		assertEquals(0, DialerHelper.counts[DialerHelper.alphabet.indexOf('a')]);
		assertEquals(2, DialerHelper.counts[DialerHelper.alphabet.indexOf('b')]);
		assertEquals(2, DialerHelper.counts[DialerHelper.alphabet.indexOf('z')]);
	}

	@Test
	public void statusQueryFillsKnownUsersClearsUnknownOnesAndReportsFailures() throws Exception
	{
		ContactsAdapter adapter = filterAdapter();
		Contact abel = (Contact) adapter.visibleContacts.get(1), ben = (Contact) adapter.visibleContacts.get(2);
		StatusServiceStub.statuses.put("+361555123456", new String[] {"2", "Bent \"quote\""});
		abel.setChecked(true);

		// The range 1 to 5 runs past the last index, 2, and stops at the list's end. Row 0 lies
		// outside it and keeps availability 1. Each fetched row takes the given status text and
		// has its checked flag cleared, and the quoted line shows that quotes survive the round
		// trip.
		assertEquals("DONE", adapter.syncStatuses(1, 5, "now"));
		assertEquals(3, ben.getAvailability());
		assertEquals("In a meeting", ben.getStatusLine());
		assertEquals(2, abel.getAvailability());
		assertEquals("Bent \"quote\"", abel.getStatusLine());
		assertEquals("now", abel.getStatusText());
		assertFalse(abel.isChecked());
		assertEquals(1, ((Contact) adapter.visibleContacts.get(0)).getAvailability());   // outside the range
		// A start index of 3, equal to the list size, leaves nothing to do and reports FINISHED
		// instead of DONE.
		assertEquals("FINISHED", adapter.syncStatuses(3, 52, "now"));
		DialerHelper.setCountryCode("+44");              // a stored number without its country code
		adapter.visibleContacts.add(new Contact(4, "Dora", "1632960004", -1, "", ""));
		StatusServiceStub.statuses.put("+441632960004", new String[] {"2", "Back at two"});
		// The stored number lacks the country code. With +44 set, the lookup matches the stub
		// entry for the full number.
		assertEquals("DONE", adapter.syncStatuses(3, 3, "now"));
		assertEquals(2, ((Contact) adapter.visibleContacts.get(3)).getAvailability());

		StatusServiceStub.statuses.remove("+441632960002");
		// A number no longer in the stub clears its row to -1 with an empty line, and the call
		// still reports DONE.
		assertEquals("DONE", adapter.syncStatuses(2, 2, "later"));
		assertEquals(-1, ben.getAvailability());
		assertEquals("", ben.getStatusLine());

		// With the service stopped, syncStatuses returns IO_ERROR rather than throwing. The stub
		// is restarted in finally.
		StatusServiceStub.stop();
		try
		{
			assertEquals("IO_ERROR", adapter.syncStatuses(0, 0, "never"));
		}
		finally
		{
			StatusServiceStub.start();
		}
	}

	@Test
	public void ownStatusThatTheServiceRefusesOrIsDownShowsAnErrorAndKeepsTheOldOne() throws Exception
	{
		saveProfile();
		BusyBookActivity activity = start();
		for (boolean refusing : new boolean[] {true, false})
		{
			activity.showStatusDialog(3);
			StatusServiceStub.stop();
			// In the first pass a server on port 80 answers every request with 500. In the second
			// pass nothing answers at all.
			HttpServer failing = refusing ? HttpServer.create(new InetSocketAddress(80), 0) : null;
			if (refusing)
			{
				failing.createContext("/", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
				failing.start();
			}
			try
			{
				click(dialog(), R.id.sld_confirm_btn);
				// The send runs behind progressDialog, so the test waits for it to close.
				waitUntil(() -> !activity.progressDialog.isShowing());
			}
			finally
			{
				if (refusing) failing.stop(0);
				StatusServiceStub.start();
			}
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Error", shadowOf(error).getTitle().toString());
			// After either failure the panel keeps Unknown and the selected position stays 0.
			assertEquals("Unknown", ((android.widget.TextView) activity.findViewById(R.id.StatusText)).getText().toString());
			assertEquals(0, DialerHelper.getSelectedPos());
			// The error dialog is dismissed so the next pass reads a new one.
			error.dismiss();
		}
	}

	@Test
	public void lettersConvertForSearchAndNumbersKeepOnlyDialableSymbols()
	{
		// The map pairs characters by position: Á to A, á to a, Ő to O and ő to o. convertLetters
		// applies it and lowercases, keeping other characters such as the hyphen.
		DialerHelper.setCharMap("ÁáŐő", "AaOo");
		assertEquals("abel bako-x", DialerHelper.convertLetters("Ábel BakŐ-X"));
		// filterDialable keeps only digits and the plus sign, dropping spaces, brackets, hyphens,
		// letters, # and *. Text without any digits becomes empty.
		assertEquals("+44163296", DialerHelper.filterDialable("+44 (163) 29-6 ext.#*"));
		assertEquals("", DialerHelper.filterDialable("n/a"));
	}

	@Test
	public void databaseFindsByNumberAndUpdatesTheStatusOfEveryRowWithIt()
	{
		ContactsDatabase db = new ContactsDatabase(RuntimeEnvironment.getApplication());
		// Two rows share one number, so an update by number touches both.
		db.insertContact(new Contact(4, "Dora", "+441632960004", -1, "", ""));
		db.insertContact(new Contact(5, "Dora at work", "+441632960004", -1, "", ""));
		assertNull(db.findContactByPhone("+441632960005"));

		// updateContactStatus returns the count of rows it changed: 2 here, and 0 for an unknown
		// number.
		assertEquals(2, db.updateContactStatus("+441632960004", 2, "Back at two", "03/12/2026 12:00:00"));
		Contact dora = db.findContactByPhone("+441632960004");
		// With two matches, findContactByPhone returns the row with id 4, the first one inserted.
		assertEquals(4, dora.getId());
		assertEquals(2, dora.getAvailability());
		assertEquals("Back at two", dora.getStatusLine());
		assertEquals("03/12/2026 12:00:00", dora.getStatusText());
		assertEquals(0, db.updateContactStatus("+441632960005", 1, "", ""));
		// clearContacts returns how many rows it removed.
		assertEquals(2, db.clearContacts());
		assertNull(db.findContactByPhone("+441632960004"));
	}
}
