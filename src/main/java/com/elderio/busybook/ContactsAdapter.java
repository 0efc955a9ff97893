/*
 * Backs the contacts list and fetches each contact's availability from a status web service. The
 * constructor copies the given contacts into allContacts and visibleContacts; getView,
 * syncStatuses and setRangeFlags all index visibleContacts, and the lazily built ContactFilter
 * receives this adapter. syncStatuses sends one HTTP GET for an inclusive index range, resets each
 * contact in it, then copies the matching status code and status line from the JSON reply and
 * returns a result word such as DONE or IO_ERROR. loadGroups rebuilds groups from the device's
 * contact groups, hiding some default groups and merging those that share a name.
 */
package com.elderio.busybook;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract.Groups;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ContactsAdapter extends ArrayAdapter{
    
    int layoutResId;
    Context context;
    ArrayList allContacts;
    /**
     * Rebuilt by loadGroups; each entry may hold several group ids under one display name.
     */
    public ArrayList<ContactGroup> groups;
    ArrayList visibleContacts;
    /**
     * Entry 0 is matched as a name prefix and the others as exact names; loadGroups hides groups
     * that match any of them.
     */
    private final String[] defaultGroupNames = new String[]{"Favorite_","My Contacts","Starred in Android","Frequent Contacts"};
    
    public ContactsAdapter(Context context, int textViewResourceId, ArrayList items) {
        super(context, textViewResourceId, items);
    
        this.layoutResId = textViewResourceId;
        this.context = context;
        // Two separate lists start with the same Contact objects, so adding to or removing from
        // one does not change the other, while changes to a contact show in both.
        visibleContacts = new ArrayList();
        visibleContacts.addAll(items);
        allContacts = new ArrayList();
        allContacts.addAll(items);
        groups = new ArrayList();
    }
    
    // The number of visible contact i as the service knows it: with the country code when it has no leading +
    private String serviceNumber(int i) {
        String phone = ((Contact)visibleContacts.get(i)).getPhone();
        // Only the prefix is added; spaces and other characters stay, and the result must equal
        // the reply's user field exactly for a match. If getCountryCode returned +44, 1632960001
        // would become +441632960001.
        return phone.startsWith("+") ? phone : DialerHelper.getCountryCode().concat(phone);
    }
    
    // Queries the server for the statuses of the visible contacts from index "from" to index "to" (inclusive)
    public String syncStatuses(int from, int to, String statusText) {
        // Exclusive upper bound clamped to the list size: with 5 visible contacts, to = 9 gives 5
        // and to = 2 gives 3. If to is Integer.MAX_VALUE, to + 1 wraps negative, maxTo takes that
        // value and the method returns FINISHED.
        final int maxTo = to + 1 > visibleContacts.size() ? visibleContacts.size() : to + 1;
        // An empty range returns before any request; a negative from would fail in get() below.
        if (from >= maxTo) return "FINISHED";
 
        // Create URL
        StringBuffer url  = new StringBuffer("http://status-server.example/bb/");
        // Each number is sent as a repeated user[] parameter, so two contacts give
        // user[]=A&user[]=B.
        url.append("query_status1.php?user[]=");
 
        for( int j = from ; j < maxTo; ++j ){
            String query = serviceNumber(j);
            
            String encoded="";
            try {
                // Encoding turns a leading + into %2B and a space into +, so the numbers survive
                // the query string.
                encoded = URLEncoder.encode(query, "UTF-8");
            }
            catch (UnsupportedEncodingException ex) {
                return "IO_ERROR";                                
            }
 
            // The separator goes before every entry but the first.
            if( j > from ){
                url.append("&user[]=");
            }
            url.append(encoded);
        }
 
        /* Issue the GET request */
        HttpClient client = new DefaultHttpClient();        
        // Only the connection timeout is set, at 10000 ms.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); // timeout 10 sec
 
        try {
          HttpGet getRequest = new HttpGet(url.toString());
          // Blocks the calling thread until the server answers or the request fails.
          HttpResponse response = client.execute(getRequest);          
          HttpEntity entity = response.getEntity();
          // Without an entity there is nothing to parse
          if (entity != null) {
            // Read the content stream
            String result= EntityUtils.toString(entity); 
 
            //convert to json
            JSONTokener tokener = new JSONTokener(result);
            // The body must be a JSON array; anything else throws JSONException and ends in
            // JSON_ERROR.
            JSONArray finalResult = new JSONArray(tokener);
            
            // Each contact in the range is reset before matching, so one the reply does not
            // mention ends as not fetched with an empty status line, unchecked and not pending. A
            // JSONException partway through leaves the contacts before it already reset.
            for( int i = from ; i < maxTo; ++i ){
                ((Contact)visibleContacts.get(i)).setAvailability(-1); // not fetched
                ((Contact)visibleContacts.get(i)).setStatusLine("");
                ((Contact)visibleContacts.get(i)).setStatusText(statusText);
                ((Contact)visibleContacts.get(i)).setChecked(false);
                ((Contact)visibleContacts.get(i)).setPending(false);
 
                // look for this contact in the server's answer
                for (int j =0; j<finalResult.length(); ++j) {
                    // Null entries are skipped; an object without user, status or status_line
                    // throws JSONException.
                    if (finalResult.isNull(j)) continue;                    
                    JSONObject jObject = finalResult.getJSONObject(j);
                    String user = jObject.getString("user");
                    String statusNew = jObject.getString("status");
                    String statusLine = jObject.getString("status_line");                    
 
                    // Every reply entry is compared, so if two entries match the same number the
                    // later one wins.
                    if (serviceNumber(i).equals(user)) {
                          int statusI = -1; // not fetched
                          // Status strings other than 0 to 3 leave the code at -1, so an unknown
                          // value reads as not fetched.
                          if (statusNew.equals("0")) statusI=0;
                          if (statusNew.equals("1")) statusI=1; // free
                          if (statusNew.equals("2")) statusI=2; // away
                          if (statusNew.equals("3")) statusI=3; // busy
 
                          ((Contact)visibleContacts.get(i)).setAvailability(statusI);
                          ((Contact)visibleContacts.get(i)).setStatusLine(statusLine); 
                    }
                }
            }
              
            return "DONE";
          }
        } catch (ClientProtocolException ex) {
            return "PROTOCOL_ERROR";
        } catch (IOException ex) {
            return "IO_ERROR";
        } catch (JSONException ex) {
            ex.printStackTrace();
            return "JSON_ERROR";
        } finally {
            // Runs on every return path, the early error returns included, releasing the client's
            // connections.
            client.getConnectionManager().shutdown();
        }
  
        // Reached only when the response has no entity; the contacts keep their earlier state.
        return "IO_ERROR";
    }
    
    public void loadGroups(){
        groups.clear();        
        
        // query groups from contacts db
        Uri groupUri = Groups.CONTENT_SUMMARY_URI;
        // The getters below read columns 0 to 3 in this order, so reordering the projection
        // changes what each one reads.
        String[] GROUP_PROJECTION = new String[] {
          Groups._ID, 
          Groups.TITLE,
          Groups.DELETED,
          Groups.GROUP_VISIBLE         
        };
        
        Cursor groupCursor = context.getContentResolver().query(groupUri, GROUP_PROJECTION, null, null, null);    

       
        try {
            while (groupCursor.moveToNext()) {
                long idGroup = groupCursor.getLong(0);
                String nameNew = groupCursor.getString(1);
                // Both flags are stored as integers and only 1 counts as true.
                boolean deletedGroup = groupCursor.getInt(2)==1;
                boolean groupVisible = groupCursor.getInt(3)==1;
                if (nameNew.startsWith(defaultGroupNames[0])) {
                    // Skip groups with the favourites prefix
                    groupVisible = false;
                }
                
                // skip default group names 
                for (int j=1; j<defaultGroupNames.length; ++j) {
                    if (nameNew.equals(defaultGroupNames[j] )) {
                        groupVisible = false;
                    }
                }
           
                // Deleted or hidden groups are dropped before renaming, so the default-name checks
                // see the provider's own title.
                if (deletedGroup || !groupVisible) {
                    continue;
                }
                // Three common titles are swapped for localized strings, and the merge below
                // compares these localized names.
                if (nameNew.equals("Family")) nameNew = context.getResources().getString(R.string.group_name_family);
                if (nameNew.equals("Friends")) nameNew = context.getResources().getString(R.string.group_name_friends);
                if (nameNew.equals("Coworkers")) nameNew = context.getResources().getString(R.string.group_name_coworkers);
                
                // groups with the same name are merged
                boolean groupFound=true;
                // groupFound stays true only when no existing entry has this name; otherwise the
                // id joins that entry. Two Family groups with ids 1 and 7 thus give one
                // ContactGroup holding both ids.
                for(int i=0; i< groups.size(); ++i) {
                    if( groups.get(i).getName().equals(nameNew)) {
                        groups.get(i).addId(idGroup);
                        groupFound = false;
                    }                                
                }
 
                if (groupFound) {
                    ContactGroup newGroup = new ContactGroup();
                    newGroup.addId(idGroup);
                    newGroup.setName(nameNew);
                    groups.add(newGroup);
                } 
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            groupCursor.close();
        }
        
        // log the loaded groups
        for (int i=0; i< groups.size(); ++i) {
            Log.d("GROUPS>>> ", i + ". group id num=" + groups.get(i).getIdCount() + ", name=" + groups.get(i).getName());
        }        
    }
    
    public void setFilterMode(int mode){
        // The cast holds because getFilter only returns a ContactFilter; calling this creates the
        // filter if none exists yet.
        ContactFilter f = (ContactFilter) getFilter();
        f.setFilterMode(mode);

    }
    
    /**
     * Flags an inclusive index range of visibleContacts, clamped as in syncStatuses; nothing here
     * redraws the list, so the flags show on the next getView.
     */
    public void setRangeFlags(int from, int to, boolean check, boolean pending){
        final int maxTo = to + 1 > visibleContacts.size() ? visibleContacts.size() : to + 1;
        
        for( int k = from ; k < maxTo; ++k ){
            ((Contact)visibleContacts.get(k)).setChecked(check);
            ((Contact)visibleContacts.get(k)).setPending(pending);
        }
    }
    
    public void setGroupIndex(int i){
        ContactFilter f = (ContactFilter) getFilter();
        f.setGroupIndex(i);
    }
    
    public String getGroupName(int i){
        ContactFilter f = (ContactFilter) getFilter();
        return f.getGroupName(i);
    }
    
    private ContactFilter filter = null;
    
    @Override
    public Filter getFilter(){
        // One filter per adapter, created on first use, so its mode and group index persist
        // between calls.
        if (filter == null)
            filter = new ContactFilter(this);
        return filter;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ContactViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater vi = ((Activity)context).getLayoutInflater();
            convertView = vi.inflate(layoutResId, parent, false);
            holder = new ContactViewHolder(); // view lookup cache stored in tag
            holder.avatarLayout= (LinearLayout)convertView.findViewById(R.id.layoutAvatar);
            holder.avatarIcon = (ImageView)convertView.findViewById(R.id.avatarIcon);
            holder.progressSpace = (LinearLayout)convertView.findViewById(R.id.progressSpace);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            holder.phoneView = (TextView)convertView.findViewById(R.id.phone);
            holder.statusLineView = (TextView)convertView.findViewById(R.id.status_line);
 
            convertView.setTag(holder);
        } else
        {
            holder = (ContactViewHolder)convertView.getTag();
        }
        
        
        Contact contact = (Contact)visibleContacts.get(position);
        // Reset on each bind because a reused row may have hidden the icon or shown the progress
        // area.
        holder.avatarIcon.setVisibility(View.VISIBLE);
        holder.progressSpace.setVisibility(View.GONE);
        holder.nameView.setText(contact.getName());
        holder.phoneView.setText(contact.getPhone());
        holder.statusLineView.setText(contact.getStatusLine());
        

        Bitmap photo = DialerHelper.loadContactPhoto(context.getContentResolver(), contact.getId());
        
        // Availability -1 dims text and avatar to alpha 200 with the add icon, and 0 to 3 restore
        // alpha 255 with their own icon; mutate() keeps the alpha from reaching other views that
        // share the drawable.
        if( contact.getAvailability() == -1 ) {
            if (photo==null) {                
                holder.avatarLayout.setBackgroundResource(R.drawable.avatar_not_fetched);                                
            }
            else {
                BitmapDrawable d = new BitmapDrawable(photo);
                d.setGravity(Gravity.FILL);
                holder.avatarLayout.setBackgroundDrawable(d);               
            }
            holder.nameView.setTextColor(holder.nameView.getTextColors().withAlpha(200));
            holder.phoneView.setTextColor(holder.phoneView.getTextColors().withAlpha(200));
            holder.statusLineView.setTextColor(holder.statusLineView.getTextColors().withAlpha(200));
            holder.avatarIcon.setImageResource(R.drawable.avatar_icon_add);
            holder.avatarLayout.getBackground().mutate().setAlpha(200);
            
        }
        
        if( contact.getAvailability() == 0 ) {
            if (photo==null) {                
                holder.avatarLayout.setBackgroundResource(R.drawable.avatar_anybody); 
            }
            else {
                BitmapDrawable d = new BitmapDrawable(photo);
                d.setGravity(Gravity.FILL);
                holder.avatarLayout.setBackgroundDrawable(d);                
            }
            holder.nameView.setTextColor(holder.nameView.getTextColors().withAlpha(255));
            holder.phoneView.setTextColor(holder.phoneView.getTextColors().withAlpha(255));
            holder.statusLineView.setTextColor(holder.statusLineView.getTextColors().withAlpha(255));
            holder.avatarIcon.setImageResource(R.drawable.avatar_icon_unknown);            
            holder.avatarLayout.getBackground().mutate().setAlpha(255);
        }
        
        if( contact.getAvailability() == 1 ) {
            if (photo==null) {                 
                holder.avatarLayout.setBackgroundResource(R.drawable.avatar_anybody); 
            }
            else {
                BitmapDrawable d = new BitmapDrawable(photo);
                d.setGravity(Gravity.FILL);
                holder.avatarLayout.setBackgroundDrawable(d);               
            }
            holder.nameView.setTextColor(holder.nameView.getTextColors().withAlpha(255));
            holder.phoneView.setTextColor(holder.phoneView.getTextColors().withAlpha(255));
            holder.statusLineView.setTextColor(holder.statusLineView.getTextColors().withAlpha(255));
            holder.avatarIcon.setImageResource(R.drawable.avatar_icon_free);           
            holder.avatarLayout.getBackground().mutate().setAlpha(255);
        }
        
        if( contact.getAvailability() == 2 ) {
            if (photo==null) {                
                holder.avatarLayout.setBackgroundResource(R.drawable.avatar_anybody); 
            }
            else {
                BitmapDrawable d = new BitmapDrawable(photo);
                d.setGravity(Gravity.FILL);
                holder.avatarLayout.setBackgroundDrawable(d);               
            }
            holder.nameView.setTextColor(holder.nameView.getTextColors().withAlpha(255));
            holder.phoneView.setTextColor(holder.phoneView.getTextColors().withAlpha(255));
            holder.statusLineView.setTextColor(holder.statusLineView.getTextColors().withAlpha(255));
            holder.avatarIcon.setImageResource(R.drawable.avatar_icon_away);
            holder.avatarLayout.getBackground().mutate().setAlpha(255);
        }
        
        if( contact.getAvailability() == 3 ) {
            if (photo==null) {                
                holder.avatarLayout.setBackgroundResource(R.drawable.avatar_anybody); 
            }
            else {
                BitmapDrawable d = new BitmapDrawable(photo);
                d.setGravity(Gravity.FILL);
                holder.avatarLayout.setBackgroundDrawable(d);               
            }
            holder.nameView.setTextColor(holder.nameView.getTextColors().withAlpha(255));
            holder.phoneView.setTextColor(holder.phoneView.getTextColors().withAlpha(255));
            holder.statusLineView.setTextColor(holder.statusLineView.getTextColors().withAlpha(255));
            holder.avatarIcon.setImageResource(R.drawable.avatar_icon_busy);
            holder.avatarLayout.getBackground().mutate().setAlpha(255);
        }
        
        // Runs after the availability branches, so its alpha 128 and hidden icon override them.
        if (contact.isChecked()) {
            holder.avatarIcon.setVisibility(View.GONE);
            holder.nameView.setTextColor(holder.nameView.getTextColors().withAlpha(128));
            holder.phoneView.setTextColor(holder.phoneView.getTextColors().withAlpha(128));
            holder.statusLineView.setTextColor(holder.statusLineView.getTextColors().withAlpha(128));
            holder.avatarLayout.getBackground().mutate().setAlpha(128);
           
        }
        
        // A pending row swaps the avatar icon for a small spinner; the child-count check adds at
        // most one ProgressBar per row, and since rows are reused, one no longer pending has its
        // spinner removed.
        if (contact.isPending()) {
            holder.avatarIcon.setVisibility(View.GONE);
            holder.progressSpace.setVisibility(View.VISIBLE);
            if(holder.progressSpace.getChildCount()==0) {
                ProgressBar p = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
                holder.progressSpace.addView(p);
            }
        } else {
            if(holder.progressSpace.getChildCount()>0) {
                holder.progressSpace.removeAllViews();
            }
            holder.progressSpace.setVisibility(View.GONE);
        }

        return convertView;
    }  
}
