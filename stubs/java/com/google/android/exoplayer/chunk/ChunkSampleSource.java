/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer.chunk;

import java.io.IOException;

/**
 * Only the listener interface here; in ExoPlayer this class is itself a sample source that loads
 * chunks.
 */
public final class ChunkSampleSource {

    public interface EventListener {
        void a(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs,
                long mediaEndTimeMs);

        void a(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs,
                long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void b(int sourceId, long bytesLoaded);

        void a(int sourceId, IOException e);

        void b(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

        void c(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

        void a(int sourceId, Format format, int trigger, long mediaTimeMs);
    }
}
