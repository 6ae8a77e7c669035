// Stand-in for the JW Player Android SDK (com.jwplayer.pub), which Maven Central does not serve.
package com.jwplayer.pub.api.configuration;

import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.List;

public class PlayerConfig {

    private final List<PlaylistItem> playlist;
    private final boolean autostart;
    private final AdvertisingConfig advertisingConfig;
    private final RelatedConfig relatedConfig;
    private final int thumbnailPreview;

    /**
     * Only the playlist can be read back here; the other settings are kept without getters, while
     * the real class exposes them.
     */
    private PlayerConfig(Builder b) {
        playlist = b.playlist;
        autostart = b.autostart;
        advertisingConfig = b.advertisingConfig;
        relatedConfig = b.relatedConfig;
        thumbnailPreview = b.thumbnailPreview;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public static class Builder {
        private List<PlaylistItem> playlist;
        private boolean autostart;
        private AdvertisingConfig advertisingConfig;
        private RelatedConfig relatedConfig;
        private int thumbnailPreview;

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = playlist;
            return this;
        }

        public Builder autostart(boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public Builder advertisingConfig(AdvertisingConfig advertisingConfig) {
            this.advertisingConfig = advertisingConfig;
            return this;
        }

        public Builder relatedConfig(RelatedConfig relatedConfig) {
            this.relatedConfig = relatedConfig;
            return this;
        }

        public Builder thumbnailPreview(int thumbnailPreview) {
            this.thumbnailPreview = thumbnailPreview;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
