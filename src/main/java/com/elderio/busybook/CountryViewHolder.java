/*
 * Caches the name and flag views of one country row for reuse.
 */
package com.elderio.busybook;

import android.widget.ImageView;
import android.widget.TextView;

class CountryViewHolder
{
    TextView nameView;    
    ImageView flagView;    
}
