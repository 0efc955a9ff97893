package com.elderio.busybook;

import android.view.View;

class FavoritesTabClickListener implements View.OnClickListener {
    final BusyBookActivity activity;

    FavoritesTabClickListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(302);
    }
}
