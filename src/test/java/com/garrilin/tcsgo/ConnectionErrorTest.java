package com.garrilin.tcsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ConnectionErrorTest extends AppTestCase {

	@Test
	public void retryReturnsOkToTheCaller() {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ConnectionError.class)
				.putExtra("error_title", "Sin conexión").putExtra("error_message", "Revisa tu conexión");
		ActivityController<ConnectionError> controller = Robolectric.buildActivity(ConnectionError.class, intent).setup();
		ConnectionError activity = controller.get();
		assertEquals("Sin conexión", ((TextView) activity.findViewById(R.id.tvErrorTitle)).getText().toString());
		activity.findViewById(R.id.btnRetry).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
