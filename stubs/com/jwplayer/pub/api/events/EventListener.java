// Stand-in for the JW Player Android SDK (com.jwplayer.pub), which Maven Central does not serve.
// The common type of every player event listener.
package com.jwplayer.pub.api.events;

public interface EventListener {
}
