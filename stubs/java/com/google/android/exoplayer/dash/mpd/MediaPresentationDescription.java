/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.dash.mpd;

import android.net.Uri;

public final class MediaPresentationDescription {

    /** Where the media of the first representation is. */
    public final Uri mediaUri;

    public MediaPresentationDescription(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }
}
