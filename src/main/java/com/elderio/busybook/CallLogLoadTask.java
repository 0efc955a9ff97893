/*
 * Background task that reads the call log, newest call first, into the activity's log entry list
 * and shows it. doInBackground runs loadCallLog, which builds one Contact per call and creates or
 * refreshes the call log adapter. onPostExecute hands the returned marker to showResult, which
 * binds the adapter to the list view and dismisses the progress dialog.
 */
package com.elderio.busybook;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;

class CallLogLoadTask extends AsyncTask {
    final BusyBookActivity activity;

    CallLogLoadTask(BusyBookActivity activity) {
        this.activity = activity;
    }

    protected String loadCallLog(String... params) {
        String[] cols = new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.DURATION};
        Cursor calls = activity.getContentResolver().query(
                CallLog.Calls.CONTENT_URI, cols, null, null, "date DESC");
        int count = 0;
        // A null cursor ends the loop at once; each call is appended to the existing logEntries
        // list.
        while (calls != null && calls.moveToNext() && count < Integer.MAX_VALUE) {
            String number = DialerHelper.filterDialable(
                    calls.getString(calls.getColumnIndexOrThrow(CallLog.Calls.NUMBER)));
            int callType = calls.getInt(calls.getColumnIndexOrThrow(CallLog.Calls.TYPE));
            String cachedName = calls.getString(calls.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
            long callDate = calls.getLong(calls.getColumnIndexOrThrow(CallLog.Calls.DATE));
            long callDuration = calls.getLong(calls.getColumnIndexOrThrow(CallLog.Calls.DURATION));
            // A caller without a stored contact keeps id 0 and availability -1.
            Contact c = new Contact(0L, cachedName, number, -1, "", "");
            // Take over the stored status of a known contact
            Contact existing = BusyBookActivity.contactSync.findContactByPhone(number);
            if (existing != null) {
                c.setId(existing.getId());
                c.setAvailability(existing.getAvailability());
                c.setStatusLine(existing.getStatusLine());
            }
            c.setCallType(callType);
            c.setLastContactTime(callDate);
            c.setCallDuration(callDuration);
            activity.logEntries.add(c);
            count++;
        }
        if (calls != null) {
            calls.close();
        }
        // The adapter is built on the first run and is only handed the list on later runs.
        if (activity.callLogAdapter == null) {
            activity.callLogAdapter = new CallLogAdapter(activity.selfRef,
                    BusyBookActivity.contactRowLayoutId, activity.logEntries);
        } else {
            activity.callLogAdapter.setItems(activity.logEntries);
        }
        return "DONE";
    }

    protected void showResult(String result) {
        // Only the "DONE" marker updates the view, and loadCallLog returns nothing else.
        if (result.equals("DONE")) {
            activity.contactsList.setAdapter(activity.callLogAdapter);
            activity.progressDialog.dismiss();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadCallLog((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        showResult((String) o);
    }
}
