package com.elderio.busybook;

import android.content.DialogInterface;

class ResetRangeClickListener implements DialogInterface.OnClickListener {
    final BusyBookActivity activity;

    ResetRangeClickListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadContactPage(0, 2147483646);
    }
}
