/*
 * Click handler that asks the BusyBookActivity it was built with to select the tab with code 303.
 */
package com.elderio.busybook;

import android.view.View;

class LogTabClickListener implements View.OnClickListener {
    final BusyBookActivity activity;

    LogTabClickListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(303);
    }
}
