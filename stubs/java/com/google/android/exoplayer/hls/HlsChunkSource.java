/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.hls;

import android.net.Uri;

import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.io.IOException;
import java.io.InputStream;

/** Reads the stream at the playlist URL through its data source. */
public final class HlsChunkSource {

    public static final int ADAPTIVE_MODE_SPLICE = 3;

    private final DefaultUriDataSource dataSource;
    private final String url;

    public HlsChunkSource(boolean isMaster, DefaultUriDataSource dataSource, String url, HlsPlaylist playlist,
            DefaultHlsTrackSelector trackSelector, BandwidthMeter bandwidthMeter,
            PtsTimestampAdjusterProvider timestampAdjusterProvider, int adaptiveMode) {
        this.dataSource = dataSource;
        this.url = url;
    }

    InputStream open() throws IOException {
        return dataSource.open(Uri.parse(url));
    }
}
