/*
 * Validates the activity's profile form when save is clicked, checking the prefix, phone and email
 * in order and showing a toast for the first failure only. When every check passes, the values go
 * to DialerHelper, preferences are saved, the status view is refreshed and the dialog is
 * dismissed.
 */
package com.elderio.busybook;

import android.app.Dialog;
import android.view.View;

class ProfileSaveListener implements View.OnClickListener {
    private final Dialog dialog;
    final BusyBookActivity activity;

    ProfileSaveListener(BusyBookActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (activity.prefixText.getText().length() == 0) {
            activity.showToast(R.string.please_select_country);
        } else if (activity.phoneEdit.getText().length() == 0) {
            activity.showToast(R.string.please_enter_phone);
        } else if (activity.phoneEdit.getText().length() < 9) {
            activity.showToast(R.string.entered_number_short);
        } else if (activity.emailEdit.getText().length() == 0) {
            activity.showToast(R.string.please_enter_your_mail);
        } else if (activity.emailEdit.getText().toString().indexOf("@") < 0
                || activity.emailEdit.getText().toString().lastIndexOf(".") < 0
                || activity.emailEdit.getText().toString().lastIndexOf(".") < activity.emailEdit.getText().toString().indexOf("@")) {
            activity.showToast(R.string.please_enter_valid_mail);
        } else {
            DialerHelper.setCountryCode(activity.prefixText.getText().toString());
            DialerHelper.setNumber(activity.phoneEdit.getText().toString());
            DialerHelper.setEmail(activity.emailEdit.getText().toString());
            activity.savePreferences();
            activity.showToast(R.string.profile_saved);
            activity.updateStatusView(DialerHelper.getSelectedPos());
            dialog.dismiss();
        }
    }
}
