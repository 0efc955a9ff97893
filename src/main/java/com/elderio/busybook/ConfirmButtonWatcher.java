/*
 * Text watcher that ties a confirm button to its text field: after every edit, non-empty text
 * enables the button with the active image, and empty text disables it with the inactive image.
 */
package com.elderio.busybook;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageButton;

class ConfirmButtonWatcher implements TextWatcher {
    final BusyBookActivity activity;
    private final ImageButton button;

    ConfirmButtonWatcher(BusyBookActivity activity, ImageButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the length is checked, so text made only of spaces still enables the button.
        if (s.length() > 0) {
            button.setEnabled(true);
            button.setImageResource(R.drawable.tpl_confirm_btn_a);
        } else {
            button.setEnabled(false);
            button.setImageResource(R.drawable.tpl_confirm_btn_n_a);
        }
    }
}
