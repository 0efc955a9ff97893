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
        if (activity.countryCodeInput != null) {
            // "+" entry lets the user type a code that is not in the list
            if (info2.code.equals("+")) {
                activity.promptCustomCountryCode();
            } else {
                activity.countryCodeInput.setText(info2.code);
            }
        }
    }
}
