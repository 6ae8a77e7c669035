// Stand-in for Firebase Authentication (not served by Maven Central): a wrong email or password.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

	public FirebaseAuthInvalidCredentialsException(String message) {
		super(message);
	}
}
