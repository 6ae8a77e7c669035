/*
 * Switches a WebView to software rendering after a VAST ad break ends or after a skipped ad whose
 * creative type is JavaScript. The constructor passes itself to adEventBus with the AD_BREAK_END
 * and AD_SKIPPED keys and to playerEventBus with READY, matching the three listener interfaces it
 * implements.
 */
package com.longtailvideo.jwplayer.utils;

import android.view.View;
import android.webkit.WebView;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdSkippedEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.longtailvideo.jwplayer.core.a.a.a;
import com.longtailvideo.jwplayer.core.r;

public final class q implements AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdSkippedListener, VideoPlayerEvents.OnReadyListener{

    private final r playerCore;
    private final com.jwplayer.a.e adManager;
    private final WebView webView;

    public q(WebView webView, r playerCore, com.jwplayer.a.e adManager, a adEventBus, com.longtailvideo.jwplayer.core.a.a.j playerEventBus) {
        this.playerCore = playerCore;
        this.adManager = adManager;
        this.webView = webView;

        adEventBus.a(com.longtailvideo.jwplayer.core.a.b.a.AD_BREAK_END, this);
        adEventBus.a(com.longtailvideo.jwplayer.core.a.b.a.AD_SKIPPED, this);
        playerEventBus.a(com.longtailvideo.jwplayer.core.a.b.g.READY, this);
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        // Any other ad client leaves the layer type unchanged.
        if (AdClient.VAST == adBreakEndEvent.getClient()) {
            // The null argument means no custom Paint is used for the software layer.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public final void onAdSkipped(AdSkippedEvent adSkippedEvent) {
        String creativeType = adSkippedEvent.getCreativeType();
        // Exact, case-sensitive match on two values; a null or any other type, such as video/mp4,
        // is false and leaves the layer unchanged.
        boolean isVpaidHtml = "application/javascript".equals(creativeType) || "vpaid-js".equals(creativeType);
        if (isVpaidHtml) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public final void onReady(ReadyEvent readyEvent) {
    }
}
