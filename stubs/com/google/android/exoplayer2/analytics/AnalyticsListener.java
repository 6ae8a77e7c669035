// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which Maven Central does not serve.
// The analytics callback a player reports its state changes to.
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {

    /** When an event happened, on the device's elapsed-realtime clock. */
    final class EventTime {
        public final long realtimeMs;

        public EventTime(long realtimeMs) {
            this.realtimeMs = realtimeMs;
        }
    }

    default void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
    }
}
