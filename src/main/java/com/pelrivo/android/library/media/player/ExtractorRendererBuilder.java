/*
 * Builds the player's renderers for one media URL whose samples come from an extractor. prepare
 * wires a single sample source, which reads through a data source that reports to a bandwidth
 * meter, into video, audio and text renderers. It then hands the array and the meter to the
 * player. Building happens at once inside prepare, so reset has nothing to cancel.
 */
package com.pelrivo.android.library.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.pelrivo.android.library.media.player.datasource.PlayerUriDataSource;
import com.pelrivo.android.library.service.ExoPlayerService;
import com.pelrivo.android.library.service.MediaSource;

public class ExtractorRendererBuilder implements MediaSource {

    private final Context context;
    private final String userAgent;
    private final String url;

    public ExtractorRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void reset() {
    }

    @Override
    public void prepare(ExoPlayerService player) {
        // The allocator hands out buffer segments of 64 KiB each.
        DefaultAllocator allocator = new DefaultAllocator(65536);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(player.getHandler(), null);
        PlayerUriDataSource dataSource = new PlayerUriDataSource(context, bandwidthMeter, userAgent);
        // The sample source asks for a total buffer of 16 MiB, built from those 64 KiB segments.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(Uri.parse(url), dataSource, allocator,
                16777216);
        // 5000 ms joining time; dropped-frame reports after 50 frames.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, sampleSource,
                MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, player.getHandler(),
                player, 50);
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true, player.getHandler(), player,
                AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
        // Text output goes to the player and is delivered on the looper of the player's handler.
        TextTrackRenderer textRenderer = new TextTrackRenderer(sampleSource, player, player.getHandler().getLooper());

        // Slots follow a fixed order: video at 0, audio at 1 and text at 2. Slot 3 stays null in
        // this builder.
        TrackRenderer[] renderers = new TrackRenderer[4];
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        renderers[2] = textRenderer;

        player.onRenderersReady(renderers, bandwidthMeter);
    }

}
