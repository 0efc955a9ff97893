/*
 * Single-choice handler for the group picker that GroupFilterClickListener opens: it stores the
 * picked group, filters the contact adapter by it in mode 4, shows the group's name, closes the
 * dialog and saves preferences.
 */
package com.elderio.busybook;

import android.content.DialogInterface;

class GroupChoiceDialogListener implements DialogInterface.OnClickListener {
    final GroupFilterClickListener owner;

    GroupChoiceDialogListener(GroupFilterClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Item 0 is "all contacts", so group indices are shifted by one
        DialerHelper.setSelectedGroup(i - 1);
        // Picking row 3 stores group 2, and picking row 0 stores -1.
        owner.activity.contactAdapter.setGroupIndex(DialerHelper.getSelectedGroup());
        owner.activity.groupNameText.setText(
                owner.activity.contactAdapter.getGroupName(DialerHelper.getSelectedGroup()));
        owner.activity.contactAdapter.setFilterMode(4);
        owner.activity.contactAdapter.getFilter().filter("");
        dialogInterface.dismiss();
        owner.activity.savePreferences();
    }
}
