/*
 * Click handler that asks the BusyBookActivity it was built with to select the tab with code 300.
 */
package com.elderio.busybook;

import android.view.View;

class AllContactsTabClickListener implements View.OnClickListener {
    final BusyBookActivity activity;

    AllContactsTabClickListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(300);
    }
}
