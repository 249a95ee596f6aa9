/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer;

public final class MediaCodecSelector {
    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();
}
