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
    private ArrayList callIds;
    private int callType;
    private long lastContactTime;
    private long lastUpdateTime;

    public Contact()
    {
        name = "";
        phone = "";
        availability = -1;
        statusLine = "";
        statusText = "";
        callIds = new ArrayList();
        callIds.clear();
        callType = -1;
        lastContactTime = 0L;
        lastUpdateTime = 0L;
    }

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
        callIds = new ArrayList();
        callIds.clear();
        callType = -1;
    }

    public int getCallCount() {
        return (callIds.size());
    }

    public long getCallId(int index) {
        return ((Long)callIds.get(index)).longValue();
    }

    public void setId(long i)
    {
        id = i;
    }

    public void setName(String n)
    {
        name = n;
    }
    
    public void setCallIds(ArrayList cids)
    {
        callIds.clear();
        callIds.addAll(cids);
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
    
    public void setLastUpdateTime(long l) {
        lastUpdateTime = l;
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
