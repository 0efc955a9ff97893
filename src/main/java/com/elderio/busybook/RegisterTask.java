/*
 * Background task that saves one status (phone, availability, status line and text) through
 * contactSync off the main thread; afterwards, on the main thread, it refreshes the last-update
 * display, clears DialerHelper.netBusy and calls fadeContent(true).
 */
package com.elderio.busybook;

import android.os.AsyncTask;

class RegisterTask extends AsyncTask {
    final BusyBookActivity activity;
    private String phone;
    private int availability;
    private String statusLine;
    private String statusText;

    public RegisterTask(BusyBookActivity activity, String phone, int availability, String statusLine, String statusText) {
        this.activity = activity;
        this.phone = phone;
        this.availability = availability;
        this.statusLine = statusLine;
        this.statusText = statusText;
    }

    protected String saveStatus(String... params) {
        BusyBookActivity.contactSync.updateContactStatus(phone, availability, statusLine, statusText);
        return null;
    }

    protected void onStatusSaved(String result) {
        activity.refreshLastUpdate();
        // Clearing netBusy re-enables the group filter and sync buttons, which refuse to act while
        // it is set.
        DialerHelper.netBusy = false;
        activity.fadeContent(true);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return saveStatus((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onStatusSaved((String) result);
    }
}
