// Stand-in for the spinner date picker library (not served by Maven Central): a dialog around
// Android's own DatePicker that calls back with the chosen date when confirmed.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DatePickerDialog extends AlertDialog {

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	DatePickerDialog(Context context, final DatePicker picker, final OnDateSetListener callback, boolean showTitle) {
		super(context);
		setView(picker);
		if (showTitle) {
			setTitle(java.text.DateFormat.getDateInstance().format(new java.util.GregorianCalendar(
					picker.getYear(), picker.getMonth(), picker.getDayOfMonth()).getTime()));
		}
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				picker.clearFocus();
				callback.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
	}
}
