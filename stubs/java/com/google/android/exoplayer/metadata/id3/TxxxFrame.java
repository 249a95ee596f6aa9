/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.metadata.id3;

public final class TxxxFrame extends Id3Frame {

    public final String a;
    public final String b;

    public TxxxFrame(String description, String value) {
        super("TXXX");
        a = description;
        b = value;
    }
}
