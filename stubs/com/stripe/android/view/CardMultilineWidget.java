// Stand-in for the Stripe Android SDK's CardMultilineWidget (see com.stripe.android.Stripe): a card
// form of three fields, number, expiry (MM/AA) and CVC, that gives a Card once all three are
// complete, and null before.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

public class CardMultilineWidget extends LinearLayout {

	private final EditText number;
	private final EditText expiry;
	private final EditText cvc;

	public CardMultilineWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		number = field(context, "Número de tarjeta");
		expiry = field(context, "MM/AA");
		cvc = field(context, "CVC");
	}

	private EditText field(Context context, String hint) {
		EditText field = new EditText(context);
		field.setHint(hint);
		field.setInputType(InputType.TYPE_CLASS_NUMBER);
		addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return field;
	}

	public Card getCard() {
		String digits = number.getText().toString().replace(" ", "");
		String[] date = expiry.getText().toString().split("/");
		String code = cvc.getText().toString();
		if (!digits.matches("[0-9]{13,19}") || date.length != 2 || !date[0].matches("0[1-9]|1[0-2]")
				|| !date[1].matches("[0-9]{2}") || !code.matches("[0-9]{3,4}")) {
			return null;
		}
		return new Card(digits, Integer.parseInt(date[0]), 2000 + Integer.parseInt(date[1]), code);
	}
}
