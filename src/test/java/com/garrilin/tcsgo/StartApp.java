package com.garrilin.tcsgo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README.md, not part of the test suite): starts the app from SplashScreen
 * against the server stand-in, prints the screen it reaches with its visible texts and writes a
 * screenshot of it to target/screen.png. -Demail=... -Dpassword=... start it signed in.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		String email = System.getProperty("email");
		if (email != null) {
			signIn(email, System.getProperty("password", ""));
		}
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The splash leaves on a touch once it has handled the authenticate answer, which stores the
		// numeric id, or has opened an error screen.
		waitUntil(() -> AppTCSGo.preferences.contains(AppTCSGo.PREF_NUMERIC_ID) || shadowOf(splash).peekNextStartedActivity() != null);
		Intent[] next = new Intent[1];
		waitUntil(() -> {
			long now = SystemClock.uptimeMillis();
			splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
			next[0] = shadowOf(splash).getNextStartedActivity();
			return next[0] != null;
		});

		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, next[0]).setup().get();
		long loaded = System.currentTimeMillis() + 2000;
		waitUntil(() -> System.currentTimeMillis() > loaded);

		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getName());
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
