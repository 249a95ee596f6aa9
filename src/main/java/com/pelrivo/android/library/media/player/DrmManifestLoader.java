/*
 * Turns a manifest URL into an audio renderer for the player: startLoading asks the fetcher for
 * one load on the player's handler looper, and onSingleManifest or onSingleManifestError runs
 * there. A manifest yields its media URI, from which a sample source and a DRM-backed audio
 * renderer are built and handed to the player together with the bandwidth meter. A failure goes to
 * the player's error path. cancel only sets a flag, so a load already running still finishes but
 * its outcome is dropped.
 */
package com.pelrivo.android.library.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifest;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.ManifestFetcher.ManifestCallback;
import com.pelrivo.android.library.media.player.datasource.PlayerUriDataSource;
import com.pelrivo.android.library.service.ExoPlayerService;

import java.io.IOException;

/**
 * Fetches the manifest once, then builds the audio renderer, whose DRM session asks the given
 * callback for keys, for the player. Results arrive on the player's handler looper; after cancel
 * they are dropped.
 */
final class DrmManifestLoader implements ManifestCallback {

    private final Context context;
    private final String userAgent;
    private final MediaDrmCallback drmCallback;
    private final ExoPlayerService player;
    private final ManifestFetcher manifestFetcher;

    /**
     * Set by cancel and never cleared, so a cancelled loader stays silent.
     */
    private boolean canceled;

    DrmManifestLoader(Context context, String userAgent, String url, MediaDrmCallback drmCallback,
            ExoPlayerService player, ManifestFetcher.Parser parser) {
        this.context = context;
        this.userAgent = userAgent;
        this.drmCallback = drmCallback;
        this.player = player;
        // The manifest is read without the bandwidth meter; only the media reads built later are
        // measured.
        manifestFetcher = new ManifestFetcher(url, new DefaultUriDataSource(context, userAgent), parser);
    }

    void startLoading() {
        // The player's handler must already exist; both callbacks then come on its looper.
        manifestFetcher.singleLoad(player.getHandler().getLooper(), this);
    }

    void cancel() {
        canceled = true;
    }

    @Override
    public void onSingleManifest(Object manifest) {
        if (canceled) {
            return;
        }
        // Any manifest that is not a SmoothStreamingManifest is cast to
        // MediaPresentationDescription, so a parser returning another type throws
        // ClassCastException here.
        Uri media = manifest instanceof SmoothStreamingManifest ? ((SmoothStreamingManifest) manifest).mediaUri
                : ((MediaPresentationDescription) manifest).mediaUri;
        Handler mainHandler = player.getHandler();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(mainHandler, player);
        StreamingDrmSessionManager drmSessionManager = new StreamingDrmSessionManager(drmCallback, mainHandler,
                player);
        // Buffers in 65536-byte (64 KiB) allocations up to 16777216 bytes in total, that is 16 ×
        // 1048576, or 16 MiB.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(media,
                new PlayerUriDataSource(context, bandwidthMeter, userAgent), new DefaultAllocator(65536), 16777216);

        // Slot 1 is audio, as in the other builders; the empty slots become dummy renderers.
        TrackRenderer[] renderers = new TrackRenderer[4];
        // The player is the event listener of the meter, the DRM session manager and this
        // renderer, so all their events reach it on mainHandler.
        renderers[1] = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT,
                drmSessionManager, true, mainHandler, player, AudioCapabilities.getCapabilities(context),
                AudioManager.STREAM_MUSIC);
        // Only slot 1 is filled; slots 0, 2 and 3 are null when handed over.
        player.onRenderersReady(renderers, bandwidthMeter);
    }

    @Override
    public void onSingleManifestError(IOException e) {
        if (!canceled) {
            // An error after cancel is dropped just as a result would be.
            player.notifyError(e);
        }
    }

}
