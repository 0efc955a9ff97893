/*
 * Posts the user's pending status to the status service. Only when the post succeeds is the status
 * stored in the contact database and the in-memory list. sendStatus runs in the background and
 * returns "DONE" or an error string. onStatusSent then dismisses the progress display and either
 * commits the pending position and shows a toast, or shows an error dialog. Both methods read the
 * pending position from DialerHelper.
 */
package com.elderio.busybook;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class UpdateStatusTask extends AsyncTask {
    
    final BusyBookActivity activity;
    
    UpdateStatusTask(BusyBookActivity a) {
    	activity = a;
    }

    protected String sendStatus(String... params) {
        
        
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost("http://status-service.example/bb/".concat("update_status1.php"));
        String result = "";
        try {
            // Form fields: the user's full number, the pending position as a number, and the
            // status line that getSlot gives for that position.
            List nameValuePairs = new ArrayList(2);
            
            nameValuePairs.add(new BasicNameValuePair("user", DialerHelper.getFullNumber()));
            nameValuePairs.add(new BasicNameValuePair("status", String.valueOf(DialerHelper.getPendingPos())));
            nameValuePairs.add(new BasicNameValuePair("status_line", DialerHelper.getSlot(DialerHelper.getPendingPos())));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            
            HttpResponse response = client.execute(post);
            // Any HTTP status of 400 or above is reported as "IO_ERROR", the same as a transport
            // failure.
            if (response.getStatusLine().getStatusCode() >= 400) {
                return "IO_ERROR";
            }
        } catch (ClientProtocolException e) {
            result = "PROTOCOL_ERROR";
            return result;

        } catch (IOException e) {
            result = "IO_ERROR";
            return result;

        } finally {
            // Runs on every exit, including the early returns, so the connection manager is shut
            // down each time.
            client.getConnectionManager().shutdown();
        }
        
        String theStatus = activity.currentTimestamp();
        
        //only saved when the service took the update
        BusyBookActivity.contactSync.updateContactStatus(DialerHelper.getFullNumber(),DialerHelper.getPendingPos(), DialerHelper.getSlot(DialerHelper.getPendingPos()), theStatus);
        // Every entry carrying the user's number is updated, not just the first one found.
        for (int i=0; (i < activity.contactList.size()); i++) {
        	if ( activity.contactList.get(i).getPhone().equals(DialerHelper.getFullNumber()) ) {
        		activity.contactList.get(i).setAvailability(DialerHelper.getPendingPos());
        		activity.contactList.get(i).setStatusText(theStatus);
        		activity.contactList.get(i).setStatusLine(DialerHelper.getSlot(DialerHelper.getPendingPos()));
        	}
        }
       
        
        return "DONE";

    }
    
    protected void onStatusSent(String result) {
        
        activity.dismissProgress();
        if ( result.equals("DONE") ) {
            // commitPos is called only on success, before getSelectedPos is read for the status
            // view.
            DialerHelper.commitPos();
            DialerHelper.setStatusSince(activity.currentTimestamp());
            activity.updateStatusView(DialerHelper.getSelectedPos());

            activity.showToast(R.string.status_changed_successfully);
            activity.savePreferences();
            activity.contactAdapter.notifyDataSetChanged();
        }
        else {
            activity.showErrorDialog(activity.resources.getString(R.string.error_label),
            activity.resources.getString(R.string.service_conn_fail_check_net_try_again));
        }

    }
    
    
    
    @Override
    protected Object doInBackground(Object... arg0) {
        return(sendStatus((String[])arg0));
    }

    @Override
    protected void onPostExecute(Object result) {
        onStatusSent((String)result);
    }
	

}
