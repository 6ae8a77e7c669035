// Stand-in for the JW Player Android SDK (com.jwplayer.pub), which Maven Central does not serve.
package com.jwplayer.pub.api.media.playlists;

public class PlaylistItem {

    private final String file;

    private PlaylistItem(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    public static class Builder {
        private String file;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(file);
        }
    }
}
