// Stand-in for the JW Player Android SDK (com.jwplayer.pub), which Maven Central does not serve.
package com.jwplayer.pub.api.events;

public class SetupErrorEvent {

    private final String message;

    public SetupErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
