/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.metadata;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.metadata.id3.Id3Parser;

public final class MetadataTrackRenderer extends TrackRenderer {

    public interface MetadataRenderer {
        void a(Object metadata);
    }

    public MetadataTrackRenderer(SampleSource source, Id3Parser parser, MetadataRenderer renderer, Looper looper) {
        super(source);
    }
}
