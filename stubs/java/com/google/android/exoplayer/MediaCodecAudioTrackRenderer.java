/* Stand-in for the ExoPlayer r1 engine, which no registry serves: see ExoPlayer. */
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;

/**
 * Only the source is kept; ExoPlayer's renderer also uses the codec selector, DRM manager and
 * listener.
 */
public final class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public interface EventListener {
        void a(AudioTrack.InitializationException e);

        void a(AudioTrack.WriteException e);

        void a(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

        void a(MediaCodecTrackRenderer.DecoderInitializationException e);

        void a(MediaCodec.CryptoException e);
    }

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector selector,
            StreamingDrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys,
            Handler eventHandler, EventListener eventListener, AudioCapabilities capabilities, int streamType) {
        super(source);
    }
}
