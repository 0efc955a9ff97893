/*
 * Binds an array of CountryInfo entries to list rows, each showing a country's name and flag
 * image. Rows are inflated from the layout id passed to the constructor, and a CountryViewHolder
 * kept as the row's tag lets a recycled row reuse its views.
 */
package com.elderio.busybook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

// list adapter showing country flags and names
public class CountryAdapter extends ArrayAdapter{
    
    int layoutResId;
     Context context;
 
    CountryInfo[] countries = null;
 
    public CountryAdapter(Context context, int textViewResourceId, CountryInfo[] items) {
        super(context, textViewResourceId, items);
    
        this.layoutResId = textViewResourceId;
        this.context = context;
        this.countries = items;
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         
        CountryViewHolder holder;
        if (convertView == null)
        {
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity context or this line throws ClassCastException.
            LayoutInflater vi = ((Activity)context).getLayoutInflater();
            convertView = vi.inflate(layoutResId, parent, false);
            holder = new CountryViewHolder(); // view lookup cache stored in tag
 
            holder.flagView = (ImageView)convertView.findViewById(R.id.countryFlag);
            holder.nameView = (TextView)convertView.findViewById(R.id.countryName);
            
            convertView.setTag(holder);
        } else
        {
            holder = (CountryViewHolder)convertView.getTag();
        }
         
        // Row data comes from the array kept by this class, which is the same array handed to the
        // superclass.
        CountryInfo t = countries[position];
 
        holder.nameView.setText(t.name);
        holder.flagView.setImageResource(t.flagResId);
      
 
        return convertView;
    }  
}
