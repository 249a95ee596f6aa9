/*
 * Prepares an HLS stream for the player by creating an HlsManifestCallback and starting its
 * playlist load. reset cancels that callback and forgets it.
 */
package com.pelrivo.android.library.media.player;

import android.content.Context;

import com.pelrivo.android.library.service.ExoPlayerService;
import com.pelrivo.android.library.service.MediaSource;

public class HlsRendererBuilder implements MediaSource {

    private final Context context;
    private final String userAgent;
    private final String url;

    private HlsManifestCallback manifestCallback;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void reset() {
        if (manifestCallback != null) {
            // The callback's pending playlist result will be ignored rather than building
            // renderers.
            manifestCallback.cancel();
            manifestCallback = null;
        }
    }

    @Override
    public void prepare(ExoPlayerService player) {
        manifestCallback = new HlsManifestCallback(context, userAgent, url, player);
        manifestCallback.startLoading();
    }

}
