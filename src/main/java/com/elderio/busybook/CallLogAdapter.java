/*
 * Renders call-log entries as list rows, each showing a contact's name, number and status line, an
 * icon for the call direction, and an avatar whose background, icon and opacity follow the
 * contact's availability code. getView reads entries from the private items copy that the
 * constructor and setItems fill, while ArrayAdapter keeps the list passed to the constructor. Row
 * views are inflated once and then reused through a ContactViewHolder stored in the view's tag, so
 * each bind must reset what an earlier row may have set.
 */
package com.elderio.busybook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CallLog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CallLogAdapter extends ArrayAdapter {

    /**
     * Must be an Activity, because getView casts it to get a LayoutInflater and throws
     * ClassCastException otherwise.
     */
    Context context; 
    int layoutResId;    
    /**
     * getView indexes this list by position; it holds its own references, so adding to or removing
     * from the caller's list later does not change it.
     */
    private ArrayList items;

    public CallLogAdapter(Context context, int layoutResourceId, ArrayList data) {

        super(context, layoutResourceId, data);

        layoutResId = layoutResourceId;
        this.context = context;
        items = new ArrayList();
        setItems(data);

    }

    /**
     * Refills the existing list instead of replacing it and does not notify the adapter; getView
     * must still only be asked for positions below items.size().
     */
    public void setItems(ArrayList addItems) {
        items.clear();
        items.addAll(addItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ContactViewHolder holder = null;

        // A null convertView means no row is being recycled, so one is inflated and its child
        // views are cached in a holder to skip findViewById on later binds.
        if(row == null) {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ContactViewHolder();
            holder.avatarLayout = (LinearLayout)row.findViewById(R.id.layoutAvatar);
            holder.avatarIcon = (ImageView)row.findViewById(R.id.avatarIcon);
            holder.statusIcon = (ImageView)row.findViewById(R.id.avatarCallStatus);
            holder.progressSpace = (LinearLayout)row.findViewById(R.id.progressSpace);

            holder.nameView = (TextView)row.findViewById(R.id.name);
            holder.phoneView = (TextView)row.findViewById(R.id.phone);
            holder.statusLineView = (TextView)row.findViewById(R.id.status_line);

            row.setTag(holder);
        }
        else {
            holder = (ContactViewHolder)row.getTag();
        }

        Contact contact = (Contact)items.get(position);

        //Populate the view
        holder.avatarIcon.setVisibility(ImageView.VISIBLE);
        // A reused row may carry state from an earlier contact, so the icons are made visible and
        // the progress area hidden on every bind.
        holder.statusIcon.setVisibility(ImageView.VISIBLE);
        holder.progressSpace.setVisibility(View.GONE);

        // Only incoming, outgoing and missed types set an icon; any other call type leaves the
        // image the reused row last showed.
        if ( contact.getCallType() == CallLog.Calls.INCOMING_TYPE) {
            holder.statusIcon.setImageResource(R.drawable.icon_incoming_call);
        }
        if ( contact.getCallType() == CallLog.Calls.OUTGOING_TYPE) {
            holder.statusIcon.setImageResource(R.drawable.icon_outgoing_call);
        }
        if ( contact.getCallType() == CallLog.Calls.MISSED_TYPE) {
            holder.statusIcon.setImageResource(R.drawable.icon_missed_call);



        }

        holder.nameView.setText(contact.getName());        
        holder.phoneView.setText(contact.getPhone());
        holder.statusLineView.setText(contact.getStatusLine());

        // Loaded on every bind by contact id; a null result selects a drawable placeholder below
        // instead of the photo.
        Bitmap b = DialerHelper.loadContactPhoto(context.getContentResolver(),contact.getId());

        // Availability -1 marks a contact whose status is not fetched: text and avatar are dimmed
        // to alpha 200 of 255, about 78% opaque, with the add icon. Codes 0 to 3 restore alpha
        // 255, so a dimmed reused row turns opaque again; a code outside -1 to 3 changes none of
        // these views.
        if ( contact.getAvailability() == -1 ) {

            BitmapDrawable bg = null;

            if ( b == null ) {
                holder.avatarLayout.setBackgroundResource(R.drawable.avatar_not_fetched);
            }
            else {
                bg = new BitmapDrawable(b);
                // FILL stretches the photo to the avatar layout's bounds on both axes.
                bg.setGravity(Gravity.FILL);           
                holder.avatarLayout.setBackgroundDrawable(bg);
            }

            holder.nameView.setTextColor(holder.nameView.getTextColors().withAlpha(200));
            holder.phoneView.setTextColor(holder.phoneView.getTextColors().withAlpha(200));
            holder.statusLineView.setTextColor(holder.statusLineView.getTextColors().withAlpha(200));

            holder.avatarIcon.setImageResource(R.drawable.avatar_icon_add);
            // mutate() gives this view its own drawable state, so the alpha does not spread to
            // other views that load the same drawable resource.
            holder.avatarLayout.getBackground().mutate().setAlpha(200);
        }

        // Codes 0 to 3 share one pattern, photo or generic avatar background at full opacity, and
        // differ only in the icon they show.
        if ( contact.getAvailability() == 0 ) {

            if ( b == null ) {
                holder.avatarLayout.setBackgroundResource(R.drawable.avatar_anybody);
            }
            else{
                BitmapDrawable bg = new BitmapDrawable(b);
                bg.setGravity(Gravity.FILL);           
                holder.avatarLayout.setBackgroundDrawable(bg);
            }
            holder.nameView.setTextColor(holder.nameView.getTextColors().withAlpha(255));
            holder.phoneView.setTextColor(holder.phoneView.getTextColors().withAlpha(255));
            holder.statusLineView.setTextColor(holder.statusLineView.getTextColors().withAlpha(255));

            holder.avatarIcon.setImageResource(R.drawable.avatar_icon_unknown);
            holder.avatarLayout.getBackground().mutate().setAlpha(255);


        }

        if ( contact.getAvailability() == 1 ) {

            if ( b == null ) {
                holder.avatarLayout.setBackgroundResource(R.drawable.avatar_anybody);
            }
            else{
                BitmapDrawable bg = new BitmapDrawable(b);
                bg.setGravity(Gravity.FILL);           
                holder.avatarLayout.setBackgroundDrawable(bg);
            }
            holder.nameView.setTextColor(holder.nameView.getTextColors().withAlpha(255));
            holder.phoneView.setTextColor(holder.phoneView.getTextColors().withAlpha(255));
            holder.statusLineView.setTextColor(holder.statusLineView.getTextColors().withAlpha(255));

            holder.avatarIcon.setImageResource(R.drawable.avatar_icon_free);
            holder.avatarLayout.getBackground().mutate().setAlpha(255);


        }

        if ( contact.getAvailability() == 2 ) {

            if ( b == null ) {
                holder.avatarLayout.setBackgroundResource(R.drawable.avatar_anybody);
            }
            else{
                BitmapDrawable bg = new BitmapDrawable(b);
                bg.setGravity(Gravity.FILL);           
                holder.avatarLayout.setBackgroundDrawable(bg);
            }
            holder.nameView.setTextColor(holder.nameView.getTextColors().withAlpha(255));
            holder.phoneView.setTextColor(holder.phoneView.getTextColors().withAlpha(255));
            holder.statusLineView.setTextColor(holder.statusLineView.getTextColors().withAlpha(255));

            holder.avatarIcon.setImageResource(R.drawable.avatar_icon_away);
            holder.avatarLayout.getBackground().mutate().setAlpha(255);


        }

        if ( contact.getAvailability() == 3 ) {

            if ( b == null ) {
                holder.avatarLayout.setBackgroundResource(R.drawable.avatar_anybody);
            }
            else{
                BitmapDrawable bg = new BitmapDrawable(b);
                bg.setGravity(Gravity.FILL);
                holder.avatarLayout.setBackgroundDrawable(bg);
            }

            holder.nameView.setTextColor(holder.nameView.getTextColors().withAlpha(255));
            holder.phoneView.setTextColor(holder.phoneView.getTextColors().withAlpha(255));
            holder.statusLineView.setTextColor(holder.statusLineView.getTextColors().withAlpha(255));

            holder.avatarIcon.setImageResource(R.drawable.avatar_icon_busy);
            holder.avatarLayout.getBackground().mutate().setAlpha(255);
        }

        return (row);
    }

}
