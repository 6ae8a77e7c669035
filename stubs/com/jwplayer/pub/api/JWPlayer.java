// Stand-in for the JW Player Android SDK (com.jwplayer.pub), which Maven Central does not serve.
// The player behind a JWPlayerView. setup() checks the licence first; the check refuses every key,
// so the view shows the refusal, SETUP_ERROR listeners hear of it and playback never starts.
package com.jwplayer.pub.api;

import android.app.Activity;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.license.LicenseUtil;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.view.JWPlayerView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class JWPlayer {

    private final JWPlayerView view;
    private final Map<EventType, List<EventListener>> listeners = new EnumMap<>(EventType.class);
    private AnalyticsListener analyticsListener;
    private PlayerConfig config;
    private boolean fullscreen;

    public JWPlayer(JWPlayerView view) {
        this.view = view;
    }

    public void addListener(EventType type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    public void removeListener(EventType type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void setAnalyticsListener(AnalyticsListener listener) {
        analyticsListener = listener;
    }

    public void setup(PlayerConfig config) {
        this.config = config;
        String refusal = LicenseUtil.refusal(view.getContext());
        view.showMessage(refusal);
        for (EventListener l : listenersOf(EventType.SETUP_ERROR)) {
            ((VideoPlayerEvents.OnSetupErrorListener) l).onSetupError(new SetupErrorEvent(refusal));
        }
    }

    /** The item set up to play, or null before setup. */
    public PlaylistItem getPlaylistItem() {
        // Here this is always the first item of the configured playlist, whereas the real player
        // reports the item currently loaded.
        if (config == null || config.getPlaylist() == null || config.getPlaylist().isEmpty()) {
            return null;
        }
        return config.getPlaylist().get(0);
    }

    public boolean isInPictureInPictureMode() {
        return view.getContext() instanceof Activity
                && ((Activity) view.getContext()).isInPictureInPictureMode();
    }

    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        for (EventListener l : listenersOf(EventType.FULLSCREEN)) {
            ((VideoPlayerEvents.OnFullscreenListener) l).onFullscreen(new FullscreenEvent(fullscreen));
        }
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    private List<EventListener> listenersOf(EventType type) {
        List<EventListener> list = listeners.get(type);
        return list == null ? new ArrayList<EventListener>() : new ArrayList<>(list);
    }
}
