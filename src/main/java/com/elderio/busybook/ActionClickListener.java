package com.elderio.busybook;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final BusyBookActivity activity;

    ActionClickListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(303);
    }
}
