/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer.util.ManifestFetcher;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the fragment URL template of the first stream with the bitrate of its first quality level. */
public final class SmoothStreamingManifestParser implements ManifestFetcher.Parser {

    private static final Pattern STREAM = Pattern.compile(
            "<StreamIndex[^>]*\\sUrl=\"([^\"]+)\"[^>]*>.*?<QualityLevel[^>]*\\sBitrate=\"(\\d+)\"", Pattern.DOTALL);

    @Override
    public Object parse(String url, InputStream in) throws IOException {
        String text = IOUtils.toString(in, StandardCharsets.UTF_8);
        Matcher matcher = STREAM.matcher(text);
        if (!text.contains("<SmoothStreamingMedia") || !matcher.find()) {
            throw new IOException("no stream in manifest: " + url);
        }
        String fragment = matcher.group(1).replace("{bitrate}", matcher.group(2)).replace("{start time}", "0");
        return new SmoothStreamingManifest(Uri.parse(URI.create(url).resolve(fragment).toString()));
    }
}
