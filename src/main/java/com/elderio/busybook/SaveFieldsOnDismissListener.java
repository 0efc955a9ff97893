package com.elderio.busybook;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveFieldsOnDismissListener implements DialogInterface.OnDismissListener {
    final BusyBookActivity activity;
    private final EditText nameField;
    private final int slot;
    private final EditText phoneField;
    private final EditText emailField;
    private final EditText noteField;

    SaveFieldsOnDismissListener(BusyBookActivity activity,
                                EditText nameField, int slot,
                                EditText phoneField, EditText emailField, EditText noteField) {
        this.activity = activity;
        this.nameField = nameField;
        this.slot = slot;
        this.phoneField = phoneField;
        this.emailField = emailField;
        this.noteField = noteField;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        DialerHelper.setSlot(nameField.getText().toString(), slot);
        DialerHelper.setGridItem(phoneField.getText().toString(), slot, 1);
        DialerHelper.setGridItem(emailField.getText().toString(), slot, 2);
        DialerHelper.setGridItem(noteField.getText().toString(), slot, 3);
        activity.savePreferences();
    }
}
