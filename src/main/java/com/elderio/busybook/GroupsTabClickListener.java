/*
 * Click handler that asks the BusyBookActivity it was built with to select the tab with code 301.
 */
package com.elderio.busybook;

import android.view.View;

class GroupsTabClickListener implements View.OnClickListener {
    final BusyBookActivity activity;

    GroupsTabClickListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(301);
    }
}
