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
        if (activity.countryCodeInput.getText().length() == 0) {
            activity.showMessage(R.string.please_select_country);
        } else if (activity.phoneInput.getText().length() == 0) {
            activity.showMessage(R.string.please_enter_phone);
        } else if (activity.phoneInput.getText().length() < 9) {
            activity.showMessage(R.string.entered_number_short);
        } else if (activity.emailInput.getText().length() == 0) {
            activity.showMessage(R.string.please_enter_your_mail);
        } else if (activity.emailInput.getText().toString().indexOf("@") < 0
                || activity.emailInput.getText().toString().lastIndexOf(".") < 0
                || activity.emailInput.getText().toString().lastIndexOf(".") < activity.emailInput.getText().toString().indexOf("@")) {
            activity.showMessage(R.string.please_enter_valid_mail);
        } else {
            DialerHelper.setCountryCode(activity.countryCodeInput.getText().toString());
            DialerHelper.setNumber(activity.phoneInput.getText().toString());
            DialerHelper.setLabel(activity.emailInput.getText().toString());
            activity.saveProfile();
            activity.showMessage(R.string.profile_saved);
            activity.updateSelection(DialerHelper.getSelectedPos());
            dialog.dismiss();
        }
    }
}
