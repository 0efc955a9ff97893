/*
 * Syncs the status of one contact with the service off the UI thread, then copies that result onto
 * the other selected contacts. The constructor shows the connecting title and sets
 * DialerHelper.netBusy. doInBackground runs fetchBatch on the first index only, and onPostExecute
 * hands the result string to onBatchDone. On success a RegisterTask is started with the first
 * contact's values. On failure netBusy is cleared here and an error dialog is shown.
 */
package com.elderio.busybook;

import android.os.AsyncTask;

import java.util.ArrayList;

class BatchFetchTask extends AsyncTask {
    
    /**
     * Contact list positions. Element 0 is the one synced with the service; elements 1 onward only
     * receive its result.
     */
    private ArrayList indices;
    /**
     * Set when the synced contact has the user's own number, so that onBatchDone refreshes the
     * status view.
     */
    private boolean changed;
    final BusyBookActivity activity;
    
    public BatchFetchTask(BusyBookActivity a, ArrayList i) {
    	changed = false;
    	activity = a;
    	indices = i;
    	activity.setWindowTitle(activity.resources.getString(R.string.connecting_to_service));
        DialerHelper.netBusy = true;
    }
    
    
    protected String fetchBatch(String... params) {
        // One timestamp serves both the sync call and the user's status-since value, so the two
        // match.
        String statusText = activity.currentTimestamp();
        // Only the first index is passed, as both start and end, so exactly one list entry is
        // synced.
        int idx = (Integer)indices.get(0);
        String result = activity.contactAdapter.syncStatuses(idx, idx, statusText);
        // On a match with the user's full number, the user's own availability and its time are
        // stored in preferences.
        if ( activity.contactList.get(idx).getPhone().equals(DialerHelper.getFullNumber())) {
            DialerHelper.setSelectedPos(activity.contactList.get(idx).getAvailability());
            DialerHelper.setStatusSince(statusText);
            activity.savePreferences();
            changed = true;
        }

        return(result);
    }
    
    protected void onBatchDone(String result) {
        // Both "FINISHED" and "DONE" count as success. Any other string goes to the error branch.
        if ( result.equals("FINISHED") || result.equals("DONE") ) {
            // Starts at 1 because element 0 already holds the synced values. For example, indices
            // [4,7,9] copy contact 4's availability and status text to contacts 7 and 9 and clear
            // their checked and pending flags.
            for ( int i = 1; i < indices.size(); i++ ) {
                activity.contactList.get((Integer)indices.get(i)).setChecked(false);
                activity.contactList.get((Integer)indices.get(i)).setPending(false);
                
                activity.contactList.get((Integer)indices.get(i)).setAvailability( activity.contactList.get((Integer)indices.get(0)).getAvailability() );
                activity.contactList.get((Integer)indices.get(i)).setStatusText( activity.contactList.get((Integer)indices.get(0)).getStatusText() );
            }
            activity.contactAdapter.notifyDataSetChanged();
            activity.setWindowTitle(activity.resources.getString(R.string.saving_to_database));
            if ( changed ) {
                activity.updateStatusView(DialerHelper.getSelectedPos());
            }
            
            // netBusy stays set on this path. The RegisterTask receives contact 0's phone,
            // availability, status line and status text.
            new RegisterTask(
            activity, activity.contactList.get((Integer)indices.get(0)).getPhone(), 
            activity.contactList.get((Integer)indices.get(0)).getAvailability(), 
            activity.contactList.get((Integer)indices.get(0)).getStatusLine(), 
            activity.contactList.get((Integer)indices.get(0)).getStatusText()).execute(new String [] {""});
        }
        else {
            DialerHelper.netBusy = false;
            activity.showErrorDialog(activity.resources.getString(R.string.error_label),
            activity.resources.getString(R.string.service_conn_fail_check_net_try_again));
            activity.fadeContent(true);
            activity.refreshLastUpdate();
        }
    }
    

    @Override
    protected Object doInBackground(Object... arg0) {
        return(fetchBatch((String[])arg0));
    }

    @Override
    protected void onPostExecute(Object result) {
        onBatchDone((String)result);
    }
    
    
    
    
    
}
