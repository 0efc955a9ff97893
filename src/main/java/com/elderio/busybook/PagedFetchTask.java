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
    	limit = start+50-1;
    	if ( limit > end ) {
    		limit = end;
    	}
    	activity.showMessage(activity.resources.getString(R.string.connecting_to_service));
        DialerHelper.netBusy = true;
    }
    
    protected String fetchRange(String... params) {
        String statusText = activity.getStatusText();
        String result = activity.listAdapter.fetchStatuses(start, limit, statusText);

        int nu = limit+1;
        if ((limit+1)>activity.contacts.size()) {
                nu = activity.contacts.size();
        }
        // look for the user's own number in this range
        for (int i = start; i < nu; i++) {
            
            if ( !found && !saved && activity.contacts.get(i).getPhone().equals(DialerHelper.getFullNumber())) {
                DialerHelper.setSelectedPos(activity.contacts.get(i).getAvailability());

                DialerHelper.setPendingText(statusText);
                activity.refreshStatus();
                found = true;

            }
        }
        return(result);
    }
    
    protected void onRangeDone(String result) {
        if ( found && !saved ) {
            activity.showSelectedStatus(DialerHelper.getSelectedPos());
            saved = true;
        }
        if ( result.equals("DONE") ) {
            activity.listAdapter.notifyDataSetChanged();
            start+=50;
            if ( start <= end ) {
                activity.listAdapter.markRange(start,start+50-1,true,true);
                activity.listAdapter.markRange(start+50,end,true,false);
                activity.listAdapter.notifyDataSetChanged();
                PagedFetchTask pftask = new PagedFetchTask(activity, start, end);
                pftask.execute(new String [] {""});
            }
        }
        else if ( result.equals("FINISHED") ) {
            activity.listAdapter.notifyDataSetChanged();
            activity.showMessage(activity.resources.getString(R.string.saving_to_database));
            SaveContactsTask sftask = new SaveContactsTask(activity);
            sftask.execute(new String [] {""});
            
        }
        else {
            DialerHelper.netBusy = false;
            activity.showAlert(activity.resources.getString(R.string.error_label),
            activity.resources.getString(R.string.service_conn_fail_check_net_try_again));
            activity.setControlsEnabled(true);
            activity.resetFetchState();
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
