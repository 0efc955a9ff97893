/*
 * Click handler that asks the BusyBookActivity it was built with to select the tab with code 302.
 */
package com.elderio.busybook;

import android.view.View;

class BbContactsTabClickListener implements View.OnClickListener {
    final BusyBookActivity activity;

    BbContactsTabClickListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(302);
    }
}
