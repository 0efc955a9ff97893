/*
 * Click handler that opens a single-choice dialog with "all contacts" followed by each group name
 * from the contact adapter, with the current group checked; GroupChoiceDialogListener applies the
 * choice. While a network action runs, it shows a toast instead.
 */
package com.elderio.busybook;

import android.app.AlertDialog;
import android.view.View;

class GroupFilterClickListener implements View.OnClickListener {
    final BusyBookActivity activity;

    GroupFilterClickListener(BusyBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (DialerHelper.netBusy) {
            activity.showToast(R.string.net_in_progress);
            return;
        }
        // A stored index past the end of the group list falls back to -1, so row 0 is checked.
        if (DialerHelper.getSelectedGroup() >= activity.contactAdapter.groups.size()) {
            DialerHelper.setSelectedGroup(-1);
        }
        CharSequence[] items = new CharSequence[activity.contactAdapter.groups.size() + 1];
        items[0] = activity.resources.getString(R.string.all_contacts);
        for (int i = 0; i < activity.contactAdapter.groups.size(); i++) {
            items[i + 1] = activity.contactAdapter.groups.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.resources.getString(R.string.b_tab_btn_groups));
        // The +1 maps a group index to its dialog row, so group 0 is row 1.
        builder.setSingleChoiceItems(items, DialerHelper.getSelectedGroup() + 1, new GroupChoiceDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
