package com.elderio.busybook;

import android.os.AsyncTask;

import java.util.ArrayList;

class BatchFetchTask extends AsyncTask {
    
    private ArrayList indices;
    private boolean changed;
    final BusyBookActivity activity;
    
    public BatchFetchTask(BusyBookActivity a, ArrayList i) {
    	changed = false;
    	activity = a;
    	indices = i;
    	activity.showMessage(activity.resources.getString(R.string.connecting_to_service));
        DialerHelper.netBusy = true;
    }
    
    
    protected String fetchBatch(String... params) {
        String statusText = activity.getStatusText();
        int idx = (Integer)indices.get(0);
        String result = activity.listAdapter.fetchStatuses(idx, idx, statusText);
        if ( activity.contacts.get(idx).getPhone().equals(DialerHelper.getFullNumber())) {
            DialerHelper.setSelectedPos(activity.contacts.get(idx).getAvailability());
            DialerHelper.setPendingText(statusText);
            activity.refreshStatus();
            changed = true;
        }

        return(result);
    }
    
    protected void onBatchDone(String result) {
        if ( result.equals("FINISHED") || result.equals("DONE") ) {
            for ( int i = 1; i < indices.size(); i++ ) {
                activity.contacts.get((Integer)indices.get(i)).setChecked(false);
                activity.contacts.get((Integer)indices.get(i)).setPending(false);
                
                activity.contacts.get((Integer)indices.get(i)).setAvailability( activity.contacts.get((Integer)indices.get(0)).getAvailability() );
                activity.contacts.get((Integer)indices.get(i)).setStatusText( activity.contacts.get((Integer)indices.get(0)).getStatusText() );
            }
            activity.listAdapter.notifyDataSetChanged();
            activity.showMessage(activity.resources.getString(R.string.saving_to_database));
            if ( changed ) {
                activity.showSelectedStatus(DialerHelper.getSelectedPos());
            }
            
            RegisterTask regTask= new RegisterTask(
            activity, activity.contacts.get((Integer)indices.get(0)).getPhone(), 
            activity.contacts.get((Integer)indices.get(0)).getAvailability(), 
            activity.contacts.get((Integer)indices.get(0)).getStatusLine(), 
            activity.contacts.get((Integer)indices.get(0)).getStatusText());
            regTask.execute(new String [] {""});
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
        return(fetchBatch((String[])arg0));
    }

    @Override
    protected void onPostExecute(Object result) {
        onBatchDone((String)result);
    }
    
    
    
    
    
}
