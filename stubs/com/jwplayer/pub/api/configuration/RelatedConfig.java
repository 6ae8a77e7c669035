// Stand-in for the JW Player Android SDK (com.jwplayer.pub), which Maven Central does not serve.
package com.jwplayer.pub.api.configuration;

/**
 * Keeps the builder's values but, unlike JW Player's RelatedConfig, has no getters to read them
 * back.
 */
public class RelatedConfig {

    private final String file, onComplete, autoPlayMessage;
    private final int autoPlayTimer;

    private RelatedConfig(Builder b) {
        file = b.file;
        onComplete = b.onComplete;
        autoPlayMessage = b.autoPlayMessage;
        autoPlayTimer = b.autoPlayTimer;
    }

    public static class Builder {
        private String file, onComplete, autoPlayMessage;
        private int autoPlayTimer;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder autoPlayTimer(int seconds) {
            this.autoPlayTimer = seconds;
            return this;
        }

        public Builder onComplete(String onComplete) {
            this.onComplete = onComplete;
            return this;
        }

        public Builder autoPlayMessage(String message) {
            this.autoPlayMessage = message;
            return this;
        }

        public RelatedConfig build() {
            return new RelatedConfig(this);
        }
    }
}
