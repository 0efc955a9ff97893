/*
 * Replaces the stored contacts with the in-memory list in the background. Then, on the UI thread,
 * it records the finish time as the last update and clears DialerHelper.netBusy.
 */
package com.elderio.busybook;

import android.os.AsyncTask;

class SaveContactsTask extends AsyncTask {

final BusyBookActivity activity;
            
    SaveContactsTask (BusyBookActivity a) {
        activity = a;
    }
    
    protected String writeContacts(String... params) {
        // The database is rewritten only when the list size equals BusyBookActivity.pendingCount.
        // Otherwise nothing is written, but onSaveFinished still runs.
        if ( activity.contactList.size() == BusyBookActivity.pendingCount ) {

            BusyBookActivity.contactSync.clearContacts();
            for (int i=0; (i < activity.contactList.size()); i++) {

                BusyBookActivity.contactSync.insertContact(activity.contactList.get(i));
            }
        }
        return(null);
    }
    
    protected void onSaveFinished(String result) {
        
        // The same timestamp becomes the last-update value and the window title.
        String statusText = activity.currentTimestamp();
            
        DialerHelper.setLastUpdate(statusText);
        activity.savePreferences();
        
        activity.setWindowTitle(statusText);

        DialerHelper.netBusy = false;
        activity.fadeContent(true);
        
    }
    
    @Override
    protected Object doInBackground(Object... arg0) {
        return(writeContacts((String[])arg0));
    }

    @Override
    protected void onPostExecute(Object result) {
        onSaveFinished((String)result);
    }
    
    
    
}
