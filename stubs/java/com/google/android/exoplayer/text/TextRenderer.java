/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.text;

import java.util.List;

public interface TextRenderer {
    void a(List cues);
}
