// Stand-in for the spinner date picker library (not served by Maven Central): builds the date
// dialog. Months are zero-based, as in java.util.Calendar.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import java.util.GregorianCalendar;

public class SpinnerDatePickerDialogBuilder {

	private Context context;
	private DatePickerDialog.OnDateSetListener callback;
	private int spinnerTheme;
	private boolean showTitle = true;
	private boolean showDaySpinner = true;
	private GregorianCalendar defaultDate = new GregorianCalendar(1980, 0, 1);
	private GregorianCalendar minDate = new GregorianCalendar(1900, 0, 1);
	private GregorianCalendar maxDate = new GregorianCalendar(2100, 0, 1);

	public SpinnerDatePickerDialogBuilder context(Context context) {
		this.context = context;
		return this;
	}

	public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
		this.callback = callback;
		return this;
	}

	public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
		this.spinnerTheme = spinnerTheme;
		return this;
	}

	public SpinnerDatePickerDialogBuilder showTitle(boolean showTitle) {
		this.showTitle = showTitle;
		return this;
	}

	public SpinnerDatePickerDialogBuilder showDaySpinner(boolean showDaySpinner) {
		this.showDaySpinner = showDaySpinner;
		return this;
	}

	public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthIndexedFromZero, int day) {
		defaultDate = new GregorianCalendar(year, monthIndexedFromZero, day);
		return this;
	}

	public SpinnerDatePickerDialogBuilder minDate(int year, int monthIndexedFromZero, int day) {
		minDate = new GregorianCalendar(year, monthIndexedFromZero, day);
		return this;
	}

	public SpinnerDatePickerDialogBuilder maxDate(int year, int monthIndexedFromZero, int day) {
		maxDate = new GregorianCalendar(year, monthIndexedFromZero, day);
		return this;
	}

	public DatePickerDialog build() {
		Context themed = spinnerTheme == 0 ? context : new ContextThemeWrapper(context, spinnerTheme);
		// The platform DatePicker, not the library's own spinners, so the theme may give a
		// calendar instead.
		DatePicker picker = new DatePicker(themed);
		picker.setMinDate(minDate.getTimeInMillis());
		picker.setMaxDate(maxDate.getTimeInMillis());
		picker.updateDate(defaultDate.get(GregorianCalendar.YEAR), defaultDate.get(GregorianCalendar.MONTH),
				defaultDate.get(GregorianCalendar.DAY_OF_MONTH));
		if (!showDaySpinner) {
			// Found only in the platform's spinner layout; in calendar mode nothing is hidden,
			// unlike the library.
			View day = picker.findViewById(context.getResources().getIdentifier("day", "id", "android"));
			if (day != null) {
				day.setVisibility(View.GONE);
			}
		}
		return new DatePickerDialog(context, picker, callback, showTitle);
	}
}
