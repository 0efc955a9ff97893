/*
 * Dismiss handler that writes the status line field into its slot and the three template fields
 * into grid items 1 to 3 of that slot, then saves preferences.
 */
package com.elderio.busybook;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveFieldsOnDismissListener implements DialogInterface.OnDismissListener {
    final BusyBookActivity activity;
    private final EditText statusLineField;
    private final int slot;
    private final EditText templateField1;
    private final EditText templateField2;
    private final EditText templateField3;

    SaveFieldsOnDismissListener(BusyBookActivity activity,
                                EditText statusLineField, int slot,
                                EditText templateField1, EditText templateField2, EditText templateField3) {
        this.activity = activity;
        this.statusLineField = statusLineField;
        this.slot = slot;
        this.templateField1 = templateField1;
        this.templateField2 = templateField2;
        this.templateField3 = templateField3;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        // This runs on every dismissal, whether by a button or by back, so edits are stored even
        // when no save button was pressed.
        DialerHelper.setSlot(statusLineField.getText().toString(), slot);
        DialerHelper.setGridItem(templateField1.getText().toString(), slot, 1);
        DialerHelper.setGridItem(templateField2.getText().toString(), slot, 2);
        DialerHelper.setGridItem(templateField3.getText().toString(), slot, 3);
        activity.savePreferences();
    }
}
