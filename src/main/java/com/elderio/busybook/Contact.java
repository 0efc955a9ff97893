/*
 * Holds one address-book entry: phone, availability code, status strings, selection flags, group
 * ids and call details. The fetch and save tasks read and write it through plain getters and
 * setters. The no-argument constructor starts with availability -1, empty strings, no groups and
 * zero call times.
 */
package com.elderio.busybook;

import java.util.ArrayList;

public class Contact {

	private String name;
    private String phone;         
    private String statusLine;
    private String statusText;
    private boolean pending;
    private boolean checked;
    private int availability;
    private long id; 
    /**
     * An untyped list. getGroupId casts each element to Long, so only Long values can be read
     * back.
     */
    private ArrayList groupIds;
    private int callType;
    private long lastContactTime;
    private long callDuration;

    public Contact()
    {
        name = "";
        phone = "";
        availability = -1;
        statusLine = "";
        statusText = "";
        groupIds = new ArrayList();
        groupIds.clear();
        callType = -1;
        lastContactTime = 0L;
        callDuration = 0L;
    }

    /**
     * Builds a contact whose status is known. callType is -1, while lastContactTime and
     * callDuration keep Java's default of 0.
     */
    public Contact(long i, String n, String p, int a, String l, String t)
    {
        id = i;
        name = n;
        phone = p;
        availability = a;
        statusLine = l;
        statusText = t;
        pending = false;
        checked = false;
        groupIds = new ArrayList();
        groupIds.clear();
        callType = -1;
    }

    public int getGroupCount() {
        return (groupIds.size());
    }

    public long getGroupId(int index) {
        // Throws if index is outside 0..getGroupCount()-1 or if the element is not a Long.
        return ((Long)groupIds.get(index)).longValue();
    }

    public void setId(long i)
    {
        id = i;
    }

    public void setName(String n)
    {
        name = n;
    }
    
    /**
     * Copies the given ids into this contact's own list rather than keeping gids, so later changes
     * to gids do not show here.
     */
    public void setGroupIds(ArrayList gids)
    {
        groupIds.clear();
        groupIds.addAll(gids);
    }

    public void setPending(boolean p)
    {
        pending = p;
    }
    
    public long getId()
    {
        return id;
    }

    public void setAvailability(int a)
    {
        availability = a;
    }
    
    public void setLastContactTime(long l) {
        lastContactTime = l;
    }

    public void setStatusLine(String l)
    {
        statusLine = l;
     }

    public void setChecked(boolean c)
    {
        checked = c;
    }

    public String getName()
    {
        return name;
    }

    public void setCallType(int t) {
        callType = t;
    }
    
    public void setCallDuration(long l) {
        callDuration = l;
    }
    
    public void setStatusText(String t)
    {
        statusText = t;
    }

    public String getPhone()
    {
        return phone;
    }

    public int getAvailability()
    {
        return availability;
    }

    public String getStatusLine()
    {
        return statusLine;
    }

    public String getStatusText()
    {
        return statusText;
    }

    public boolean isPending()
    {
        return pending;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public int getCallType() {
        return callType;
    }
}
