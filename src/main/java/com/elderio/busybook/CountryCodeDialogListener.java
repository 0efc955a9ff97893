package com.elderio.busybook;

import android.app.Dialog;
import android.view.View;

// Sets the country code to the custom code entered in the dialog
// and dismisses it; asks for a code if none was entered
class CountryCodeDialogListener implements View.OnClickListener
{
	private final Dialog dialog;
	
	final BusyBookActivity activity;
	
	CountryCodeDialogListener(BusyBookActivity dialer, Dialog d)
	{
		activity = dialer; 
		dialog = d;
	}

	@Override
	public void onClick(View target)
	 {
		if (activity.prefixEdit.getText().toString().length() == 0)
		{
			activity.showToast(R.string.please_enter_custom_country_code);
		}
		else
		{
			activity.prefixText.setText("+" + activity.prefixEdit.getText().toString());
			dialog.dismiss();
		}
	}
}
