/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.metadata.id3;

public class Id3Frame {

    /** The frame id. */
    public final String e;

    public Id3Frame(String id) {
        e = id;
    }
}
