package com.pelrivo.android.library.media.player;

import android.content.Context;

import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.pelrivo.android.library.service.ExoPlayerService;
import com.pelrivo.android.library.service.MediaSource;

/**
 * Prepares a DRM-protected stream for the player. prepare creates a DrmManifestLoader from the
 * stored settings and starts it, and reset cancels and drops any loader still in flight. The
 * public constructor parses DASH manifests, while the package-level one takes any other manifest
 * parser.
 */
public class DrmRendererBuilder implements MediaSource {

    private final Context context;
    private final String userAgent;
    private final String url;
    private final MediaDrmCallback drmCallback;
    private final ManifestFetcher.Parser parser;

    private DrmManifestLoader loader;

    public DrmRendererBuilder(Context context, String userAgent, String url, MediaDrmCallback drmCallback) {
        // The default parser reads DASH media presentation descriptions.
        this(context, userAgent, url, drmCallback, new MediaPresentationDescriptionParser());
    }

    /**
     * For another manifest format than DASH.
     */
    DrmRendererBuilder(Context context, String userAgent, String url, MediaDrmCallback drmCallback,
            ManifestFetcher.Parser parser) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
        this.drmCallback = drmCallback;
        this.parser = parser;
    }

    @Override
    public void reset() {
        // Cancelling lets a loader started earlier stop before its result reaches the player.
        // Repeated reset calls are harmless because the field is cleared.
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    @Override
    public void prepare(ExoPlayerService player) {
        // Each prepare replaces the field with a new loader. A loader from an earlier prepare is
        // only cancelled if reset ran first.
        loader = new DrmManifestLoader(context, userAgent, url, drmCallback, player, parser);
        loader.startLoading();
    }

}
