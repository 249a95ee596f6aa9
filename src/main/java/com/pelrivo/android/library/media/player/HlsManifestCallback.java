/*
 * Loads an HLS playlist once and turns it into renderers for the player. The expected order is:
 * construct, which also builds the fetcher; call startLoading; then the fetcher calls
 * onSingleManifest or onSingleManifestError. buildRenderers makes one main chunk and sample source
 * shared by video, audio, metadata and possibly text. All of them share one load control, one
 * bandwidth meter and one timestamp adjuster provider. cancel only sets a flag, which then stops
 * both the build and the error report.
 */
package com.pelrivo.android.library.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.metadata.id3.Id3Parser;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.text.eia608.Eia608TrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.ManifestFetcher.ManifestCallback;
import com.pelrivo.android.library.service.ExoPlayerService;

import java.io.IOException;

final class HlsManifestCallback implements ManifestCallback {

    private final Context context;
    private final String userAgent;
    private final String url;
    private final ManifestFetcher manifestFetcher;
    private final ExoPlayerService player;

    /**
     * Written by cancel and checked when the fetch finishes, so a reset made in between drops the
     * late result.
     */
    private boolean canceled;

    public HlsManifestCallback(Context context, String userAgent, String url, ExoPlayerService player) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
        this.player = player;
        HlsPlaylistParser parser = new HlsPlaylistParser();
        // The playlist fetch uses its own data source, which reports to no bandwidth meter.
        manifestFetcher = new ManifestFetcher(url, new DefaultUriDataSource(context, userAgent),
                parser);
    }

    public void startLoading() {
        // The result is delivered on the looper of the player's handler.
        manifestFetcher.singleLoad(player.getHandler().getLooper(), this);
    }

    public void buildRenderers(HlsPlaylist playlist) {
        if (canceled) {
            return;
        }

        Handler mainHandler = player.getHandler();
        // One load control is shared by the main and text sample sources, so both draw on one
        // buffer budget made of 64 KiB segments.
        DefaultLoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(65536));
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The same provider goes to both chunk sources, so their sample timestamps line up.
        PtsTimestampAdjusterProvider timestampAdjusterProvider = new PtsTimestampAdjusterProvider();

        // Build the video renderer.
        DefaultUriDataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
        // Splice mode lets the source switch between variants while playing, and track selection
        // follows the device's display.
        HlsChunkSource chunkSource = new HlsChunkSource(true /* isMaster */, dataSource, url,
                playlist, DefaultHlsTrackSelector.newDefaultInstance(context), bandwidthMeter,
                timestampAdjusterProvider, HlsChunkSource.ADAPTIVE_MODE_SPLICE);
        // The main source asks for 16 MiB of buffer. Its source id 0 sets its events apart from
        // the text source's id 2.
        HlsSampleSource sampleSource = new HlsSampleSource(chunkSource, loadControl,
                16777216, mainHandler, player,
                0);
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
                sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                5000, mainHandler, player, 50);

        // Build the audio renderer.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true, player.getHandler(), player,
                AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

        // Build the text renderer.
        TrackRenderer textRenderer;
        // True only when the playlist is a master playlist and its b list is not empty. Any other
        // playlist falls back to captions embedded in the main stream.
        boolean hasMasterPlaylist = (playlist instanceof HlsMasterPlaylist)
                && !((HlsMasterPlaylist) playlist).b.isEmpty();
        if (hasMasterPlaylist) {
            DefaultUriDataSource textDataSource = new DefaultUriDataSource(context, bandwidthMeter,
                    userAgent);
            // A second chunk source, not marked as master, fetches the text segments through its
            // own data source.
            HlsChunkSource textChunkSource = new HlsChunkSource(false, textDataSource, url,
                    playlist, DefaultHlsTrackSelector.a(), bandwidthMeter,
                    timestampAdjusterProvider, HlsChunkSource.ADAPTIVE_MODE_SPLICE);
            // Text needs far less buffer: 128 KiB instead of 16 MiB.
            HlsSampleSource textSampleSource = new HlsSampleSource(textChunkSource, loadControl,
                    131072, mainHandler, player,
                    2);
            textRenderer = new TextTrackRenderer(textSampleSource, player,
                    mainHandler.getLooper());
        } else {
            // CEA-608 captions are read from the main sample source.
            textRenderer = new Eia608TrackRenderer(sampleSource, player, mainHandler.getLooper());
        }

        // Invoke the callback.
        TrackRenderer[] renderers = new TrackRenderer[4];
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        // Slot order is video 0, audio 1, text 2 and ID3 metadata 3. It is the indices that
        // matter, not the order of the assignments.
        renderers[3] = new MetadataTrackRenderer(sampleSource, new Id3Parser(), player,
                mainHandler.getLooper());
        renderers[2] = textRenderer;
        player.onRenderersReady(renderers, bandwidthMeter);
    }

    // ManifestFetcher.ManifestCallback implementation

    @Override
    public void onSingleManifestError(IOException e) {
        // Errors that arrive after cancel are dropped, so the player is not told about a load it
        // no longer wants.
        if (!canceled) {
            player.notifyError(e);
        }
    }

    @Override
    public void onSingleManifest(Object object) {
        // The fetcher's parser is an HlsPlaylistParser, so the result is expected to be an
        // HlsPlaylist.
        buildRenderers((HlsPlaylist) object);
    }

    public void cancel() {
        // The fetch keeps running; only its result is ignored from here on.
        canceled = true;
    }

}
