/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.hls;

import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {

    /** The subtitle renditions, each its EXT-X-MEDIA line. */
    public final List<String> b;

    public HlsMasterPlaylist(List<String> subtitles) {
        b = subtitles;
    }
}
