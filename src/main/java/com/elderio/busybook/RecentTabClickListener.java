package com.elderio.busybook;

import android.view.View;

class RecentTabClickListener implements View.OnClickListener {
    final BusyBookActivity activity;

    RecentTabClickListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(301);
    }
}
