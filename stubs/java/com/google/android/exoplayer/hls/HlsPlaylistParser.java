/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.util.ManifestFetcher;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A playlist with variant streams is a master playlist, any other a media playlist. */
public final class HlsPlaylistParser implements ManifestFetcher.Parser {

    @Override
    public Object parse(String url, InputStream in) throws IOException {
        String text = IOUtils.toString(in, StandardCharsets.UTF_8);
        if (!text.startsWith("#EXTM3U")) {
            throw new IOException("not an HLS playlist: " + url);
        }
        if (!text.contains("#EXT-X-STREAM-INF")) {
            return new HlsMediaPlaylist();
        }
        List<String> subtitles = new ArrayList<>();
        for (String line : text.split("\\r?\\n")) {
            if (line.startsWith("#EXT-X-MEDIA:") && line.contains("TYPE=SUBTITLES")) {
                subtitles.add(line);
            }
        }
        return new HlsMasterPlaylist(subtitles);
    }
}
