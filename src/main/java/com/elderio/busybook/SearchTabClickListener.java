package com.elderio.busybook;

import android.view.View;

class SearchTabClickListener implements View.OnClickListener {
    final BusyBookActivity activity;

    SearchTabClickListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(300);
    }
}
