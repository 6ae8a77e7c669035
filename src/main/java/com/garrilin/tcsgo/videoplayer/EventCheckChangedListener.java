/*
 * Connects a toggle widget to a JWPlayer event subscription. Checking adds the stored listener for
 * the stored event type, and unchecking removes it. The same listener instance is reused, so each
 * removal matches an earlier addition.
 */
package com.garrilin.tcsgo.videoplayer;

import android.widget.CompoundButton;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.EventType;

public class EventCheckChangedListener implements CompoundButton.OnCheckedChangeListener {

    private final JWPlayer mPlayer;
    private final EventType mEventType;
    private final EventListener mEventListener;

    // Constructor
    public EventCheckChangedListener(JWPlayer player, EventType eventType, EventListener eventListener) {
        mPlayer = player;
        mEventType = eventType;
        mEventListener = eventListener;
    }

    /**
     * Runs on every check change, including changes made in code.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            mPlayer.addListener(mEventType, mEventListener);
        } else {
            mPlayer.removeListener(mEventType, mEventListener);
        }
    }
}
