// Stand-in for the Stripe Android SDK's Stripe class (8.7.0 is served, but it is built on the old
// support library, whose resources clash with Material's in aapt). Card tokens are made only by
// Stripe's servers, which are not reachable from here and for which no key is made: every request
// is refused, after the call returns, as a failed network call would be.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;

public class Stripe {

	private final String publishableKey;

	public Stripe(Context context, String publishableKey) {
		this.publishableKey = publishableKey;
	}

	public void createToken(Card card, TokenCallback callback) {
		String reason = publishableKey == null || publishableKey.isEmpty()
				? "No publishable key" : "The card service is not reachable";
		new Handler(Looper.getMainLooper()).post(() -> callback.onError(new Exception(reason)));
	}
}
