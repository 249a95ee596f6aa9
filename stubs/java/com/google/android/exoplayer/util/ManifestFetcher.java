/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

/** Loads a manifest once through its DataSource and parses it with its parser. */
public final class ManifestFetcher {

    public interface Parser {
        /**
         * Returns Object here, whereas ExoPlayer's parser is generic in the manifest type.
         */
        Object parse(String url, InputStream in) throws IOException;
    }

    public interface ManifestCallback {
        void onSingleManifest(Object manifest);

        void onSingleManifestError(IOException e);
    }

    private final String url;
    private final DataSource dataSource;
    private final Parser parser;

    public ManifestFetcher(String url, DataSource dataSource, Parser parser) {
        this.url = url;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    /** Loads on a thread of its own; the callback runs on the given looper. */
    public void singleLoad(Looper callbackLooper, final ManifestCallback callback) {
        // Each call starts a plain thread; ExoPlayer's fetcher loads through its Loader and can
        // also refresh repeatedly.
        final Handler handler = new Handler(callbackLooper);
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = dataSource.open(Uri.parse(url));
                    final Object manifest;
                    try {
                        manifest = parser.parse(url, in);
                    } finally {
                        in.close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifest(manifest);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifestError(e);
                        }
                    });
                }
            }
        }.start();
    }
}
