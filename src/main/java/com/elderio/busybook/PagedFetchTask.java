/*
 * Syncs contact statuses with the service in pages of 50 positions, chaining a new task for each
 * page until the range from start to end is covered. Each task runs fetchRange in the background
 * and onRangeDone on the UI thread. A result of "DONE" starts the next page, and "FINISHED" hands
 * over to SaveContactsTask. Anything else clears DialerHelper.netBusy and shows an error. Along
 * the way each page is scanned for the user's own number, so the stored status and the status view
 * can be refreshed.
 */
package com.elderio.busybook;

import android.os.AsyncTask;

class PagedFetchTask extends AsyncTask {
    final BusyBookActivity activity;
    private int start;
    private int end;
    private int limit;
    private boolean found;
    private boolean saved;
    
    public PagedFetchTask(BusyBookActivity a, int s, int e) {
    	saved = false;
    	found = false;
    	activity = a;
    	start = s;
    	end = e;
    	// Last position of this page, inclusive, capped at end. For example, start 100 and end 120
    	// give 149, capped to 120.
    	limit = start+50-1;
    	if ( limit > end ) {
    		limit = end;
    	}
    	activity.setWindowTitle(activity.resources.getString(R.string.connecting_to_service));
        DialerHelper.netBusy = true;
    }
    
    protected String fetchRange(String... params) {
        String statusText = activity.currentTimestamp();
        String result = activity.contactAdapter.syncStatuses(start, limit, statusText);

        // Exclusive bound for the scan, capped at the list size so that get never reads past the
        // last contact.
        int nu = limit+1;
        if ((limit+1)>activity.contactList.size()) {
                nu = activity.contactList.size();
        }
        // look for the user's own number in this range
        for (int i = start; i < nu; i++) {
            
            // Once found is set, later entries skip the match. Both flags belong to this task, so
            // each new page task starts with them false.
            if ( !found && !saved && activity.contactList.get(i).getPhone().equals(DialerHelper.getFullNumber())) {
                DialerHelper.setSelectedPos(activity.contactList.get(i).getAvailability());

                DialerHelper.setStatusSince(statusText);
                activity.savePreferences();
                found = true;

            }
        }
        return(result);
    }
    
    protected void onRangeDone(String result) {
        if ( found && !saved ) {
            activity.updateStatusView(DialerHelper.getSelectedPos());
            saved = true;
        }
        if ( result.equals("DONE") ) {
            activity.contactAdapter.notifyDataSetChanged();
            // Advances one page. For example, start 0 and end 120 give pages 0-49, 50-99 and
            // 100-120, each needing a "DONE" to go on.
            start+=50;
            if ( start <= end ) {
                // Marks the next page with (true,true) and the rest up to end with (true,false),
                // then starts a fresh task for that page. If start has passed end, nothing further
                // is started.
                activity.contactAdapter.setRangeFlags(start,start+50-1,true,true);
                activity.contactAdapter.setRangeFlags(start+50,end,true,false);
                activity.contactAdapter.notifyDataSetChanged();
                new PagedFetchTask(activity, start, end).execute(new String [] {""});
            }
        }
        else if ( result.equals("FINISHED") ) {
            activity.contactAdapter.notifyDataSetChanged();
            activity.setWindowTitle(activity.resources.getString(R.string.saving_to_database));
            new SaveContactsTask(activity).execute(new String [] {""});
            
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
        return(fetchRange((String[])arg0));
    }

    @Override
    protected void onPostExecute(Object result) {
        onRangeDone((String)result);
    }
}
