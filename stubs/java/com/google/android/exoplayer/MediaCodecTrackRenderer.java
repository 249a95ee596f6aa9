/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public static final class DecoderInitializationException extends Exception {
    }

    public final CodecCounters a = new CodecCounters();

    protected MediaCodecTrackRenderer(SampleSource source) {
        super(source);
    }
}
