// Stand-in for Firebase Authentication (not served by Maven Central): the email is already in use.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

	public FirebaseAuthUserCollisionException(String message) {
		super(message);
	}
}
