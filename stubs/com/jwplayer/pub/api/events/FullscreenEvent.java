// Stand-in for the JW Player Android SDK (com.jwplayer.pub), which Maven Central does not serve.
package com.jwplayer.pub.api.events;

public class FullscreenEvent {

    private final boolean fullscreen;

    public FullscreenEvent(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }
}
