/*
 * Handles taps on the country list by looking up the tapped position in the activity's countries
 * array and either copying its code into the prefix field or opening the custom-code dialog.
 */
package com.elderio.busybook;

import android.view.View;
import android.widget.AdapterView;

class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final BusyBookActivity activity;

    CountryItemClickListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        CountryInfo info2 = activity.countries[pos];
        // Taps are ignored while the prefix field is null.
        if (activity.prefixText != null) {
            // "+" entry lets the user type a code that is not in the list
            if (info2.code.equals("+")) {
                activity.showCountryCodeDialog();
            } else {
                activity.prefixText.setText(info2.code);
            }
        }
    }
}
