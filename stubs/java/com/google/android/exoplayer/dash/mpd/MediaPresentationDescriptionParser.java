/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.dash.mpd;

import android.net.Uri;

import com.google.android.exoplayer.util.ManifestFetcher;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the first BaseURL of an MPD, resolved against the manifest URL. */
public final class MediaPresentationDescriptionParser implements ManifestFetcher.Parser {

    private static final Pattern BASE_URL = Pattern.compile("<BaseURL>\\s*([^<]+?)\\s*</BaseURL>");

    @Override
    public Object parse(String url, InputStream in) throws IOException {
        String text = IOUtils.toString(in, StandardCharsets.UTF_8);
        Matcher matcher = BASE_URL.matcher(text);
        if (!text.contains("<MPD") || !matcher.find()) {
            throw new IOException("no media in MPD: " + url);
        }
        return new MediaPresentationDescription(Uri.parse(URI.create(url).resolve(matcher.group(1)).toString()));
    }
}
