/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.DefaultAllocator;

public final class DefaultLoadControl {
    public DefaultLoadControl(DefaultAllocator allocator) {
    }
}
