/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter {

    interface EventListener {
        void a(int elapsedMs, long bytes, long bitrate);

        void a(String trackType, long totalBytes, long bitrateEstimate);
    }
}
