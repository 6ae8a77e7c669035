// Stand-in for the JW Player Android SDK (com.jwplayer.pub), which Maven Central does not serve.
// The common type of the advertising settings a PlayerConfig takes.
package com.jwplayer.pub.api.configuration.ads;

public abstract class AdvertisingConfig {
}
