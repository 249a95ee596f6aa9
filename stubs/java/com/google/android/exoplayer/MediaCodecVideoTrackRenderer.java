/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

public final class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    public interface EventListener {
        void a(int count, long elapsed);

        void a(int width, int height, int rotation, float pixelRatio);

        void a(Surface surface);
    }

    /**
     * Keeps only the source; ExoPlayer's renderer also uses the context, scaling mode and
     * listener.
     */
    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector selector,
            int scalingMode, long joiningTimeMs, Handler eventHandler, EventListener eventListener,
            int maxDroppedFrames) {
        super(source);
    }
}
