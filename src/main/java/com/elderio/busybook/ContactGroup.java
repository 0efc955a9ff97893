/*
 * Holds a group's display name and its list of contact ids, which are stored as Long objects and
 * kept free of duplicates.
 */
package com.elderio.busybook;

import java.util.ArrayList;

public class ContactGroup {

    private String name="";
    private ArrayList contactIds;
    
    public  ContactGroup() {
        contactIds= new ArrayList();
        contactIds.clear();
    }
    
    public int getIdCount(){
       return contactIds.size();
    }
    
    /**
     * An index at or beyond the count returns -1 instead of throwing.
     */
    public long getId(int index) {  
        if(index<contactIds.size()) {
            return ((Long)contactIds.get(index)).longValue();
        }
        return -1;
    }
    
    public void addId(long id) {
        // A linear scan rejects an id that is already present, so adding the same id twice leaves
        // a single entry.
        boolean match=true;
        for(int i=0; i< contactIds.size() && match; ++i) {
            if(((Long)contactIds.get(i)).longValue()==id) {
                match = false;
            }
        }
        if (match) {
            contactIds.add(Long.valueOf(id));
        }
    }
    
    public void setName(String aName) {
        name=aName;
    }
    
    public String getName() {
        return name;
    }
    
}
