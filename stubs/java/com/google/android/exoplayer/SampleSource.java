/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer;

import java.io.IOException;
import java.io.InputStream;

/** What a renderer reads: the player opens it when prepared. */
public interface SampleSource {
    InputStream open() throws IOException;
}
