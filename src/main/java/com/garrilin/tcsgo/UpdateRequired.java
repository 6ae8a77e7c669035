package com.garrilin.tcsgo;

import android.os.Bundle;

/** Tells the user that this version of the app must be updated before it can be used. */
public class UpdateRequired extends MyAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_required);
		super.onCreate(savedInstanceState);
	}
}
