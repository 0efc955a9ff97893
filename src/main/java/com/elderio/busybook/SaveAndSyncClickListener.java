/*
 * Click handler that closes its dialog, stores the input text through DialerHelper.setSlot for its
 * slot, shows the status progress indicator and starts an UpdateStatusTask.
 */
package com.elderio.busybook;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class SaveAndSyncClickListener implements View.OnClickListener {
    final BusyBookActivity activity;
    private final Dialog dialog;
    private final EditText input;
    private final int slot;

    SaveAndSyncClickListener(BusyBookActivity activity, Dialog dialog, EditText input, int slot) {
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
        this.slot = slot;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        DialerHelper.setSlot(input.getText().toString(), slot);
        activity.showStatusProgress();
        // A new task instance is created on each click, because an AsyncTask can be executed only
        // once.
        new UpdateStatusTask(activity).execute(new String[]{""});
    }
}
