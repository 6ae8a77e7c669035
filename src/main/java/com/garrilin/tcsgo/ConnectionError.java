/*
 * Shows an error title and message passed as the intent extras error_title and error_message, then
 * lets the user retry or exit.
 */
package com.garrilin.tcsgo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ConnectionError extends MyAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_error);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		TextView tvErrorTitle = findViewById(R.id.tvErrorTitle);
		tvErrorTitle.setText(intent.getStringExtra("error_title"));

		TextView tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
		tvErrorMessage.setText(intent.getStringExtra("error_message"));

		Button btnRetry = findViewById(R.id.btnRetry);
		btnRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The caller receives RESULT_OK in its activity result; leaving with Back gives
				// the default RESULT_CANCELED instead.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		Button btnExit = findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				// Ends the whole process right after closing this screen, not just this activity.
				System.exit(0);
			}
		});

	}
}
