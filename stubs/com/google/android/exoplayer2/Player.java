// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which Maven Central does not serve.
// Only the playback states the app compares with.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_READY = 3;
    int STATE_ENDED = 4;
}
