// Stand-in for the JW Player Android SDK (com.jwplayer.pub), which Maven Central does not serve.
// The player's view: a black frame with one line of text where the video would be.
package com.jwplayer.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jwplayer.pub.api.JWPlayer;

public class JWPlayerView extends FrameLayout {

    private final TextView message;
    private JWPlayer player;

    public JWPlayerView(Context context) {
        this(context, null);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public JWPlayer getPlayer() {
        if (player == null) {
            player = new JWPlayer(this);
        }
        return player;
    }

    /** Shows text in place of the video (used by the player). */
    public void showMessage(CharSequence text) {
        message.setText(text);
    }
}
