package com.pelrivo.android.library.media.player;

import android.content.Context;

import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifestParser;

/**
 * SmoothStreaming: built like the DASH source, with the SmoothStreaming manifest as its manifest
 * step.
 */
public class SmoothStreamingMediaSource extends DrmRendererBuilder {

    public SmoothStreamingMediaSource(Context context, String userAgent, String url, MediaDrmCallback drmCallback) {
        super(context, userAgent, url, drmCallback, new SmoothStreamingManifestParser());
    }

}
