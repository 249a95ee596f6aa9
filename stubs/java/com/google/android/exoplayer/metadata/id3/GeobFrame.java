/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.metadata.id3;

public final class GeobFrame extends Id3Frame {

    public final String a;
    public final String b;
    public final String c;

    public GeobFrame(String mimeType, String filename, String description) {
        super("GEOB");
        a = mimeType;
        b = filename;
        c = description;
    }
}
