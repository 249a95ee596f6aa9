/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer;

public abstract class TrackRenderer {
    final SampleSource source;

    protected TrackRenderer(SampleSource source) {
        this.source = source;
    }
}
