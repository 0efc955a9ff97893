package com.elderio.busybook;

import android.os.AsyncTask;

class SaveContactsTask extends AsyncTask {

final BusyBookActivity activity;
            
    SaveContactsTask (BusyBookActivity a) {
        activity = a;
    }
    
    protected String writeContacts(String... params) {
        if ( activity.contacts.size() == BusyBookActivity.storedContactCount ) {

            BusyBookActivity.database.clearContacts();
        }
        for (int i=0; (i < activity.contacts.size()); i++) {

            BusyBookActivity.database.insertContact(activity.contacts.get(i));
        }
        return(null);
    }
    
    protected void onSaveFinished(String result) {
        
        String statusText = activity.getStatusText();
            
        DialerHelper.setCurrentText(statusText);
        activity.refreshStatus();
        
        activity.showMessage(statusText);

        DialerHelper.netBusy = false;
        activity.setControlsEnabled(true);
        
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
