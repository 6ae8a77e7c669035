// Stand-in for the Stripe Android SDK's Card (see com.stripe.android.Stripe): the card details the
// card form read.
package com.stripe.android.model;

public class Card {

	private final String number;
	private final int expMonth;
	private final int expYear;
	private final String cvc;

	public Card(String number, int expMonth, int expYear, String cvc) {
		this.number = number;
		this.expMonth = expMonth;
		this.expYear = expYear;
		this.cvc = cvc;
	}
}
