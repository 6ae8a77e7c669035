// Stand-in for Firebase Authentication (not served by Maven Central): an error of the service.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {

	public FirebaseAuthException(String message) {
		super(message);
	}
}
