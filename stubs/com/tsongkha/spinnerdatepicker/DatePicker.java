// Stand-in for the spinner date picker library (not served by Maven Central): Android's own
// DatePicker.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

public class DatePicker extends android.widget.DatePicker {

	public DatePicker(Context context) {
		super(context);
	}
}
