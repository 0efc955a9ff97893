/*
 * Narrows the adapter's full contact list to the contacts that match a typed query under one of
 * six numbered modes, then publishes the matches back into the adapter. Modes 1, 3 and 5 test the
 * raw phone text, while modes 2, 4 and 6 compare the DialerHelper.convertLetters forms of name and
 * phone. Modes 3 and 4 also require membership in the selected group, and modes 5 and 6 require an
 * availability above zero. setFilterMode and setGroupIndex should be called before filter(),
 * because performFiltering reads both fields while it runs. Each pass also rebuilds
 * DialerHelper.counts, which records where each starting letter first appears in the result.
 */
package com.elderio.busybook;

import android.widget.Filter;

import java.util.ArrayList;

// Filters contacts by name/phone text, by group and by availability, depending on the filter mode
class ContactFilter extends Filter
    {
        /**
         * Supplies the source list (allContacts), the groups and the context for string lookups,
         * and receives the published results.
         */
        final ContactsAdapter adapter;
        /**
         * Selects the match rule that performFiltering applies; with a non-null query, a value
         * outside 1 to 6 matches nothing and yields an empty list.
         */
        private int filterMode;
        /**
         * Index into adapter.groups that modes 3 and 4 use; a value outside the list, such as -1,
         * turns off the group restriction.
         */
        private int groupIndex;
        private int lastQueryLength = 0;
 
        ContactFilter(ContactsAdapter adapter)
        {
            super();
            this.adapter = adapter;
        }
        
        public void setFilterMode(int mode) {
            this.filterMode= mode;
        }
        
        public void setGroupIndex(int i){
            this.groupIndex = i;
        }
 
        /**
         * Out-of-range indexes map to the "all contacts" label, matching how performFiltering
         * treats them as no group restriction.
         */
        public String getGroupName(int i){
            if( i>-1 && i< adapter.groups.size()) {
                return adapter.groups.get(i).getName();
            }
            else {
                return adapter.context.getResources().getString(R.string.all_contacts);
            }
        }        
 
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            int lastQueryLen = constraint == null ? 0 : constraint.length();        
            lastQueryLength = lastQueryLen;
            // Only the query is lowercased; contact fields are not, so in modes 1, 3 and 5 the
            // query is compared against the phone text exactly as stored.
            constraint = constraint == null ? null : constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            ArrayList filt=null;
            boolean filterOn = false;;
            // Any non-null query takes this branch, including an empty one; in modes 1, 3 and 5 an
            // empty query is contained in every phone, so only the group or availability test
            // removes contacts.
            if (constraint != null && constraint.toString().length() >= 0 )
            {
                int count = adapter.allContacts.size();
                filt = new ArrayList();
                filterOn = true;
                
                
                for (int i=0; i<count; i++)
                {
                    Contact check = (Contact)adapter.allContacts.get(i);         
                    
                    // The query is converted again for every contact and every comparison; a
                    // contact passes when the converted query is a substring of its converted name
                    // or its converted phone.
                    if (filterMode == 2 && ( DialerHelper.convertLetters(check.getName()).contains(DialerHelper.convertLetters(constraint.toString())) || DialerHelper.convertLetters(check.getPhone()).contains(DialerHelper.convertLetters(constraint.toString())))) {
                        filt.add(check);
                    }
                    if(filterMode == 1 && check.getPhone().contains(constraint.toString())) {
                        filt.add(check);
                    }
                    if(filterMode==4 && ( DialerHelper.convertLetters(check.getName()).contains(DialerHelper.convertLetters(constraint.toString())) || DialerHelper.convertLetters(check.getPhone()).contains(DialerHelper.convertLetters(constraint.toString())))) {                        
                       
                        // Stays true when no valid group is selected; otherwise it is true only if
                        // one of the contact's group ids equals one of the selected group's ids,
                        // and both loops stop at the first hit. Example: group ids {7, 9} and
                        // contact groups {3, 9} match at j=1, k=1.
                        boolean groupFound=true;                                                    
                        if( groupIndex>-1 && groupIndex < adapter.groups.size()){
                            groupFound=false;
                            for (int j=0;j<adapter.groups.get(groupIndex).getIdCount() && !groupFound; ++j) {
                                for(int k=0;k<check.getGroupCount() && !groupFound; ++k) {
                                    groupFound= check.getGroupId(k)==adapter.groups.get(groupIndex).getId(j);
                                }
                            }    
                        }
                        if(groupFound) {
                            filt.add(check);
                        }                        
                    }
                    if(filterMode==3 && check.getPhone().contains(constraint.toString())) {
                        // Applies the same group test as mode 4, but the query is matched against
                        // the raw phone text.
                        boolean groupFound=true;
                        if( groupIndex>-1 && groupIndex<adapter.groups.size()){
                            groupFound=false;
                            for (int j=0;j<adapter.groups.get(groupIndex).getIdCount() && !groupFound; ++j) {
                                for(int k=0;k<check.getGroupCount() && !groupFound; ++k) {
                                    groupFound= check.getGroupId(k)==adapter.groups.get(groupIndex).getId(j);
                                }
                            }
                        }
                       
                        if(groupFound) {                             
                            filt.add(check);
                        }                        
                        
                    }
                    
                    if(filterMode==6&& ( DialerHelper.convertLetters(check.getName()).contains(DialerHelper.convertLetters(constraint.toString())) || DialerHelper.convertLetters(check.getPhone()).contains(DialerHelper.convertLetters(constraint.toString())))){                                                
                        // Modes 6 and 5 keep only contacts whose availability is positive;
                        // contacts with zero or a negative value are dropped.
                        if( check.getAvailability()>0) {                         
                            filt.add(check);
                        }      
                    }                 
                    if(filterMode == 5 && check.getPhone().contains(constraint.toString())) {
                        if( check.getAvailability()>0) {                            
                            filt.add(check);
                        }                        
                    }
                }
                result.count = filt.size();
                result.values = filt;
                
            } else
            {
                // A null query returns the adapter's own allContacts list object, so
                // publishResults then makes visibleContacts refer to that same list.
                synchronized(this)
                {
                    result.values = adapter.allContacts;
                    result.count = adapter.allContacts.size();
                }
            }
            
            // counts is reset here and then refilled from whichever list this pass produced.
            DialerHelper.clearCounts();
            
            // record the position of the first contact for each starting letter
            int count=filterOn ? filt.size() : adapter.allContacts.size(); 
            char ch, prevCh='\0';  
            for(int i=0;i<count;++i){
                final  String name = filterOn ? ((Contact)filt.get(i)).getName():((Contact)adapter.allContacts.get(i)).getName();
                final String firstL = DialerHelper.convertLetters(name);
                ch = firstL.charAt(0);            
                // Letters at alphabet index 0, or not in the alphabet, are skipped. A new letter
                // at position pos, first seen at result index i, writes i into counts[pos] and
                // every later slot, so each later letter overwrites its own tail. Example: letters
                // at positions 2 and 5, first seen at items 0 and 4, give counts[2..4]=0 and
                // counts[5..]=4.
                if( DialerHelper.alphabet.indexOf(ch)>0 && prevCh!=ch) {
                    int pos=DialerHelper.alphabet.indexOf(ch);
                    for(int j=pos;j<DialerHelper.counts.length;++j){
                        DialerHelper.counts[j] = i;
                    }
                    prevCh=ch;
                }
            }
            
            return result;
        }
 
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // visibleContacts is replaced first, then the adapter's own item list is emptied and
            // refilled with the same contacts one by one, and the invalidation at the end redraws
            // the attached views.
            adapter.visibleContacts = (ArrayList)results.values;
            adapter.notifyDataSetChanged();
            adapter.clear();
            final int count = adapter.visibleContacts.size();
            for (int i=0; i<count; i++)
            {
                adapter.add((Contact)adapter.visibleContacts.get(i));
            }
            adapter.notifyDataSetInvalidated();
        }
    }
