/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.smoothstreaming;

import android.net.Uri;

public final class SmoothStreamingManifest {

    /** The first fragment of the first quality level of the first stream. */
    public final Uri mediaUri;

    public SmoothStreamingManifest(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }
}
