/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.drm;

import android.os.Handler;

/**
 * A DRM session belongs to the device: this stand-in opens none, so it never asks its callback
 * for keys.
 */
public final class StreamingDrmSessionManager {

    public interface EventListener {
        void b();

        void a(Exception e);
    }

    public StreamingDrmSessionManager(MediaDrmCallback callback, Handler eventHandler, EventListener eventListener) {
    }
}
