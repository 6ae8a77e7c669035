// Stand-in for the Stripe Android SDK's Token (see com.stripe.android.Stripe): only Stripe's servers
// make tokens, so none is ever made here.
package com.stripe.android.model;

public class Token {

	private final String id;

	private Token(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
