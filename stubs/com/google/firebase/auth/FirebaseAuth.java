// Stand-in for Firebase Authentication (not served by Maven Central): keeps email/password accounts
// and the signed-in user in memory, and answers with real Tasks. A user's uid is "uid-" and the
// lower-cased email, so that the server stand-in's seed can name its users.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {

	private static final FirebaseAuth instance = new FirebaseAuth();

	private final Map<String, FirebaseUser> accounts = new HashMap<>();
	private FirebaseUser currentUser;

	public static FirebaseAuth getInstance() {
		return instance;
	}

	public synchronized FirebaseUser getCurrentUser() {
		return currentUser;
	}

	public synchronized String getUid() {
		return currentUser == null ? null : currentUser.getUid();
	}

	public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
		String key = email.trim().toLowerCase(Locale.ROOT);
		if (accounts.containsKey(key)) {
			return Tasks.forException(new FirebaseAuthUserCollisionException(
					"The email address is already in use by another account."));
		}
		if (password.length() < 6) {
			return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
					"The password must be 6 characters long or more."));
		}
		FirebaseUser user = new FirebaseUser("uid-" + key, key, password);
		accounts.put(key, user);
		currentUser = user;
		return Tasks.forResult(new AuthResult(user));
	}

	public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
		FirebaseUser user = accounts.get(email.trim().toLowerCase(Locale.ROOT));
		if (user == null || !user.hasPassword(password)) {
			return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
					"The email or the password is not valid."));
		}
		currentUser = user;
		return Tasks.forResult(new AuthResult(user));
	}

	synchronized void remove(FirebaseUser user) {
		accounts.remove(user.getEmail());
		if (currentUser == user) {
			currentUser = null;
		}
	}

	public synchronized void signOut() {
		currentUser = null;
	}
}
