/*
 * Background task that rebuilds the activity's contact list from the address book and shows it.
 * loadContacts walks contacts sorted by name, reads each one's phone numbers and hands every
 * filtered number of nine or more characters to addContact, so one contact can yield several
 * entries. addContact fills the letter index in DialerHelper.counts, adds the country code and
 * reuses or inserts the stored contact; showResult then binds the adapter and reveals the panels.
 */
package com.elderio.busybook;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;

import java.util.ArrayList;

class ContactsLoadTask extends AsyncTask {
    final BusyBookActivity activity;
    /**
     * Entries added so far; this is also the list position at which a new letter section starts.
     */
    int count = 0;
    char lastLetter = 0;

    ContactsLoadTask(BusyBookActivity activity) {
        this.activity = activity;
    }

    protected String loadContacts(String... params) {
        // counts is reset first because addContact only fills it forward as entries arrive.
        DialerHelper.clearCounts();
        activity.contactList = new ArrayList<Contact>();
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Sorting by display name keeps entries grouped by initial letter, which the section index
        // in addContact relies on.
        Cursor contactResults = activity.managedQuery(
                intent.getData(), null, null, null, "display_name COLLATE LOCALIZED ASC");
        int contactCount = 0;
        while (contactResults != null && contactResults.moveToNext() && contactCount < Integer.MAX_VALUE) {
            String contactId = contactResults.getString(
                    contactResults.getColumnIndex(ContactsContract.Contacts._ID));
            String displayName = contactResults.getString(
                    contactResults.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
            String hasPhone = contactResults.getString(
                    contactResults.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            if (contactId != null && contactId.length() > 0 && displayName != null && hasPhone != null) {
                boolean hasNumber = hasPhone.equalsIgnoreCase("1");
                if (hasNumber) {
                    Cursor phones = activity.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                    while (phones != null && phones.moveToNext()) {
                        String contactNumber = DialerHelper.filterDialable(
                                phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                        // Numbers shorter than nine characters after filtering are skipped.
                        if (contactNumber != null && contactNumber.length() >= 9) {
                            contactCount++;
                            long cid = 0;
                            // A non-numeric id leaves the entry with id 0.
                            try {
                                cid = Long.parseLong(contactId);
                            } catch (Exception e) {
                            }
                            addContact(cid, displayName, contactNumber, 0, "", "");
                        }
                    }
                    if (phones != null) {
                        phones.close();
                    }
                }
            }
        }
        activity.contactAdapter = new ContactsAdapter(activity.selfRef,
                BusyBookActivity.contactRowLayoutId, activity.contactList);
        activity.contactAdapter.loadGroups();
        return "DONE";
    }

    public void addContact(long id, String name, String number, int availability, String statusLine, String statusUpdate) {
        // Remember the list position where each new initial letter starts
        char letter = DialerHelper.convertLetters(name).charAt(0);
        // Letters missing from the alphabet or at its index 0 are skipped. Example: if a letter at
        // index 3 starts at position 12 and the next letter found is at index 5 starting at 20,
        // counts[3] and counts[4] hold 12 and counts[5] onward hold 20.
        if (DialerHelper.alphabet.indexOf(letter) > 0 && lastLetter != letter) {
            for (int i = DialerHelper.alphabet.indexOf(letter); i < DialerHelper.counts.length; i++) {
                DialerHelper.counts[i] = count;
            }
            lastLetter = letter;
        }
        String fullNumber = number;
        // Numbers without a leading + get the country code prefixed, and that full form is used
        // for lookup and storage.
        if (!number.startsWith("+")) {
            fullNumber = DialerHelper.getCountryCode().concat(number);
        }
        Contact c = new Contact(id, name, fullNumber, availability, statusLine, statusUpdate);
        Contact existing = BusyBookActivity.contactSync.findContactByPhone(fullNumber);
        // A new number is inserted through contactSync; a known one keeps its stored fields but
        // takes the current name and groups.
        if (existing == null) {
            c.setGroupIds(activity.getContactGroups(Long.valueOf(c.getId())));
            activity.contactList.add(c);
            BusyBookActivity.contactSync.insertContact(c);
        } else {
            existing.setName(name);
            existing.setGroupIds(activity.getContactGroups(Long.valueOf(existing.getId())));
            activity.contactList.add(existing);
        }
        count++;
    }

    protected void showResult(String result) {
        if (result.equals("DONE")) {
            activity.contactsList.setAdapter(activity.contactAdapter);
            activity.progressDialog.dismiss();
            // An empty last-update value opens the update dialog.
            if (DialerHelper.getLastUpdate().equals("")) {
                activity.showUpdateDialog();
            }
            activity.statusClickArea.setVisibility(View.VISIBLE);
            activity.bottomPanel.setVisibility(View.VISIBLE);
            BusyBookActivity.pendingCount = activity.contactList.size();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadContacts((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        showResult((String) o);
    }
}
