/*
 * Click handler that copies the source field's text into the target field and stores that same
 * text through DialerHelper.setSlot under the slot given at construction.
 */
package com.elderio.busybook;

import android.view.View;
import android.widget.EditText;

class CopyAndSaveSecondClickListener implements View.OnClickListener {
    final BusyBookActivity activity;
    private final EditText target;
    private final EditText source;
    private final int slot;

    CopyAndSaveSecondClickListener(BusyBookActivity activity, EditText target, EditText source, int slot) {
        this.activity = activity;
        this.target = target;
        this.source = source;
        this.slot = slot;
    }

    @Override
    public void onClick(View v) {
        target.setText(source.getText());
        DialerHelper.setSlot(source.getText().toString(), slot);
    }
}
