// Stand-in for the JW Player Android SDK (com.jwplayer.pub), which Maven Central does not serve.
package com.jwplayer.pub.api.configuration.ads.ima;

import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.media.ads.AdBreak;

import java.util.List;

public class ImaAdvertisingConfig extends AdvertisingConfig {

    private final List<AdBreak> schedule;

    private ImaAdvertisingConfig(List<AdBreak> schedule) {
        this.schedule = schedule;
    }

    public static class Builder {
        private List<AdBreak> schedule;

        public Builder schedule(List<AdBreak> schedule) {
            this.schedule = schedule;
            return this;
        }

        public ImaAdvertisingConfig build() {
            return new ImaAdvertisingConfig(schedule);
        }
    }
}
