// Stand-in for the JW Player Android SDK (com.jwplayer.pub), which Maven Central does not serve.
package com.jwplayer.pub.api.events;

public enum EventType {
    FULLSCREEN, PLAY, PAUSE, COMPLETE, SETUP_ERROR
}
