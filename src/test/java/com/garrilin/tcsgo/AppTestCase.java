package com.garrilin.tcsgo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs each test against a fresh server stand-in, with nobody signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		Utils.API_BASE = server.getBase();
		FirebaseAuth auth = FirebaseAuth.getInstance();
		auth.signOut();
		Field accounts = FirebaseAuth.class.getDeclaredField("accounts");
		accounts.setAccessible(true);
		((Map<?, ?>) accounts.get(auth)).clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signs in with this account, creating it in the sign-in service first. */
	protected void signIn(String email, String password) {
		FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
		FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
	}

	/** Runs what the main thread has queued. */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays the screen out now, as the next frame would on a device; true, to chain in waitUntil. */
	protected static boolean layout(Activity a) {
		View root = a.getWindow().getDecorView();
		for (int i = 0; i < 3; i++) {
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1080, 6000);
		}
		return true;
	}

	/** Lets background requests and the main thread run until the condition holds, 10 s at most. */
	protected void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
