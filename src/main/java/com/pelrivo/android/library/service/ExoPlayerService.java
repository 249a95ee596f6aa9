/*
 * Runs media playback inside an Android Service that clients reach through LocalBinder: a client
 * hands over a MediaInfo with setMediaInfo, registers PlaybackListener instances and calls play,
 * stop or reset. startPlayback creates the ExoPlayer lazily, and playAudio then chooses by player
 * state whether to prepare a fresh source through preparePlayer or to resume the current item in
 * place. preparePlayer asks for audio focus and, while needsPrepare is set, builds a MediaSource
 * for the item's ContentType and hands this service to it; onRenderersReady then installs the
 * renderer array on the player. Player state reports arrive through a(boolean, int), repeats are
 * dropped in setPlayerState, and handlePlayerState turns them into listener callbacks, a
 * foreground notification and focus release. Audio focus changes and media-button intents are
 * routed onto the same stop and reset paths.
 */
package com.pelrivo.android.library.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.DebugTextViewHelper;
import com.pelrivo.android.library.media.callback.DashSourceCallback;
import com.pelrivo.android.library.media.callback.SmoothStreamingSourceCallback;
import com.pelrivo.android.library.media.player.DrmRendererBuilder;
import com.pelrivo.android.library.media.player.ExtractorRendererBuilder;
import com.pelrivo.android.library.media.player.HlsRendererBuilder;
import com.pelrivo.android.library.media.player.SmoothStreamingMediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener,
        ExoPlayer.Listener, MediaCodecAudioTrackRenderer.EventListener,
        MediaCodecVideoTrackRenderer.EventListener, ChunkSampleSource.EventListener, DashChunkSource.EventListener,
        StreamingDrmSessionManager.EventListener, HlsSampleSource.EventListener, MetadataTrackRenderer.MetadataRenderer,
        TextRenderer, BandwidthMeter.EventListener {

    /**
     * Obtained from the application context in onCreate; used for focus requests, abandoning focus
     * and the one-step volume changes when ducking.
     */
    private AudioManager audioManager;

    /**
     * Created in onCreate, so it is bound to the looper of the thread that runs onCreate; only
     * exposed through getHandler.
     */
    private Handler handler;

    /**
     * Item to play next, set by setMediaInfo; startPlayback returns early while it is null. stop
     * and releasePlayer write the player's position back into it.
     */
    private MediaInfo mediaInfo;

    /**
     * Read only for the message of the exception thrown by createMediaSource for an unsupported
     * type.
     */
    private String sourceDescription;
    /**
     * contentId and contentKey are passed to DashSourceCallback when a DASH source is built.
     */
    private String contentId;
    private String contentKey;

    /**
     * Set on a transient focus loss only if the player was at STATE_READY. While it is true,
     * releaseAudioFocus keeps the focus request, so AUDIOFOCUS_GAIN can still arrive and restart
     * playback. A play, a permanent loss or a media-button pause clears it.
     */
    private boolean pausedByFocusLoss;
    /**
     * Set only when a can-duck loss lowered the stream volume at STATE_READY; the next
     * AUDIOFOCUS_GAIN raises it one step and clears it, unless pausedByFocusLoss is also set,
     * which wins.
     */
    private boolean duckedByFocus;

    /**
     * Item last handed to the player; getCurrentMediaInfo returns it, so focus and media-button
     * handling look at the playing item, not one set later by setMediaInfo. reset clears it, so
     * later losses take the reset path.
     */
    private MediaInfo lastMediaInfo;

    /**
     * Package-visible so ReadyNotifier can iterate it; iterated by the state, error, stop and
     * reset paths.
     */
    List<PlaybackListener> listeners;

    private Format currentFormat;

    private static final String TAG = "ExoPlayerService";

    /**
     * Set to 2 while a source is prepared, 3 once renderers are installed, and 1 after
     * notifyError.
     */
    private int serviceState;

    /**
     * Taken from renderer slot 0 if it is a MediaCodecTrackRenderer, else from slot 1, else null.
     */
    private CodecCounters codecCounters;

    /**
     * lastPlaybackState and lastPlayWhenReady hold the last pair passed to handlePlayerState;
     * setPlayerState compares against them to drop repeated reports.
     */
    private int lastPlaybackState;

    private boolean lastPlayWhenReady;

    /**
     * Slot 0 of the array given to onRenderersReady; updateSurface targets it. prepareSource
     * clears it so a renderer of the previous source is not targeted.
     */
    private TrackRenderer primaryRenderer;
    private Surface surface;

    private BandwidthMeter bandwidthMeter;

    /**
     * Copy-on-write list iterated by notifyError; iteration works on a snapshot, so changes to the
     * list during notification do not throw.
     */
    private CopyOnWriteArrayList<FailureListener> exceptionListeners;

    private ServiceErrorListener errorListener;

    private ExoPlayer player;

    private DebugTextViewHelper debugTextViewHelper;

    /**
     * When true, preparePlayer builds a new source before playing. Set on player creation, after
     * the ended state, on reset, on errors and before re-preparing in playAudio; cleared right
     * after prepareSource returns.
     */
    private boolean needsPrepare;

    /**
     * Zeroed by startPlayback when its youtube flag is false.
     */
    private int playRequests = 0;


    /**
     * Created once per service instance, so every bind returns the same LocalBinder.
     */
    private final IBinder binder = new LocalBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Sets up the listener lists, audio manager and handler; the player itself is only created by
     * startPlayback or preparePlayer.
     */
    @Override
    public void onCreate() {
        Log.d(TAG, "ExoPlayerService created");
        listeners = new ArrayList<>();
        audioManager = (AudioManager) getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);

        exceptionListeners = new CopyOnWriteArrayList<>();
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        /* stop playback */
        Log.d(TAG, "enter onDestroy()");

        // A player that is not idle is reset first so listeners get onReset and audio focus is
        // released before the player goes away.
        if (player != null) {
            if (player.b() != ExoPlayer.STATE_IDLE) {
                reset();
            }
            // releasePlayer writes the final position into mediaInfo before the player reference
            // is dropped.
            releasePlayer();
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Only media-button intents are handled, on key down. Every intent falls through to the
        // platform's default restart behaviour.
        if (intent != null && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                Log.d(TAG, "onStartCommand => key up, already handled on key down");
            } else if (KeyEvent.KEYCODE_MEDIA_PLAY == keyEvent.getKeyCode()) {
                Log.d(TAG, "onStartCommand => play");
                // A play key behaves like play(): playRequests is zeroed and playback starts or
                // resumes.
                startPlayback(false);
            } else if (KeyEvent.KEYCODE_MEDIA_PAUSE == keyEvent.getKeyCode()) {
                Log.d(TAG, "onStartCommand => pause");
                // Cleared before stopping so releaseAudioFocus abandons focus, and a later focus
                // gain does not restart what the user paused.
                pausedByFocusLoss = false;
                // getCurrentMediaInfo is the last played item: resumable items keep their position
                // through stop, everything else, including no item at all, goes through reset.
                if (getCurrentMediaInfo() != null && getCurrentMediaInfo().resumable) {
                    stop();
                } else {
                    reset();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d(TAG, "onAudioFocusChange: " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Only a transient loss that hit a ready player sets this flag, so a gain restarts
                // playback in that case only, taking priority over ducking.
                if (pausedByFocusLoss) {
                    Log.d(TAG, "gain audio focus after transient loss => play again");
                    pausedByFocusLoss = false;

                    startPlayback(false);
                } else if (duckedByFocus) {
                    Log.d(TAG, "gain audio focus after transient loss with duck => increase volume");
                    duckedByFocus = false;

                    // Raises the music stream by one step, undoing the single ADJUST_LOWER step
                    // taken on duck.
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                } else {
                    Log.d(TAG, "gain audio focus with no transient loss or lowered volume => do nothing");
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.d(TAG, "lost audio focus => stop");
                // Cleared first so that releaseAudioFocus, called by stop or reset, abandons
                // focus.
                pausedByFocusLoss = false;
                // Resumable media is paused and keeps its position. Other media, or none after a
                // reset, is rewound and marked for a full re-prepare.
                if (getCurrentMediaInfo() != null && getCurrentMediaInfo().resumable) {
                    stop();
                } else {
                    reset();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.d(TAG, "transient loss of audio focus => pause");
                // Set before stop or reset so releaseAudioFocus keeps the focus registration; if
                // the player was not at STATE_READY, focus is abandoned and a later gain does
                // nothing.
                pausedByFocusLoss = (player.b() == ExoPlayer.STATE_READY); //only set if we played something previously
                if (getCurrentMediaInfo() != null && getCurrentMediaInfo().resumable) {
                    stop();
                } else {
                    reset();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lower the volume, keep playing
                if (player.b() == ExoPlayer.STATE_READY) {
                    Log.d(TAG, "transient loss of audio focus with duck => lower volume");
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                    duckedByFocus = true;
                }
                break;
        }
    }

    /**
     * Common entry for play, the play media key and focus regain; every caller here passes false,
     * so playRequests is always zeroed. Requires mediaInfo, creates the player on first use with
     * needsPrepare set, then dispatches on mediaInfo.audio, sending non-audio items to playVideo.
     */
    private void startPlayback(boolean youtube) {
        pausedByFocusLoss = false;
        if (!youtube) {
            playRequests = 0;
        }

        if (mediaInfo == null) {
            Log.w(TAG, "called play without mCurrentMediaInfos => return");
            return;
        }

        if (player == null) {
            // Only runs while player is null; releasePlayer nulls it, so the next start creates a
            // new player, and needsPrepare makes the first preparePlayer build a source.
            player = ExoPlayer.Factory.a(4, 1000, 5000);
            player.a(this);
            needsPrepare = true;
            player.a(2, -1);
        }


        if (mediaInfo.audio) {
            playAudio();
        } else {
            playVideo();
        }
    }

    /**
     * Chooses by player.b(): STATE_IDLE prepares with playWhenReady true; PREPARING, BUFFERING and
     * ENDED call a(0L), set needsPrepare and prepare again; READY resumes the same resumable item
     * in place or else prepares a new source. Any other state is only logged.
     */
    private void playAudio() {
        Log.d(TAG, "called playAudio: " + mediaInfo + " (" + player.b() + ")");
        switch (player.b()) {
            case ExoPlayer.STATE_IDLE:
                preparePlayer(true);
                break;
            case ExoPlayer.STATE_PREPARING:
            case ExoPlayer.STATE_BUFFERING:
            case ExoPlayer.STATE_ENDED:
                Log.i(TAG, "called playInternal in playing state => call stop, set state to play after stopping and return");
                player.a(0L);
                needsPrepare = true;
                preparePlayer(true);
                break;
            case ExoPlayer.STATE_READY:
                // Resume in place only when the item is resumable and its url matches the last
                // played one, compared ignoring case; after reset lastMediaInfo is null, so this
                // always takes the else branch.
                if (mediaInfo != null && lastMediaInfo != null && mediaInfo.resumable && mediaInfo.url.equalsIgnoreCase(lastMediaInfo.url)) {
                    if (mediaInfo.position != player.g()) {
                        try {
                            // Example: with getCurrentPosition() at 30000 and mediaInfo.position
                            // at 12000 the target is 12000, the smaller value; when
                            // getCurrentPosition() is 0 the stored position is used unchanged.
                            player.a(getCurrentPosition() > 0 ? Math.min(getCurrentPosition(), mediaInfo.position) : mediaInfo.position);
                        } catch (Exception exception) {
                            // Any exception from the seek falls back to player.d() and is only
                            // logged; the code still goes on to request focus.
                            player.d();
                            Log.d(TAG, "seekTo out of bounds");
                        }
                    }

                    // If focus is denied, playWhenReady is not passed to the player and
                    // lastMediaInfo is not updated.
                    if (requestAudioFocus()) {
                        player.a(true);
                        lastMediaInfo = mediaInfo;
                    }
                } else {
                    player.a(0L);
                    needsPrepare = true;
                    preparePlayer(true);
                    break;
                }
                break;
            default:
                Log.i(TAG, "playInternal called in state '" + player.b() + "' => do nothing");
        }
    }

    private void playVideo() {

    }

    /**
     * Creates the player if needed, then, only when focus is granted and mediaInfo is set, builds
     * the source if needsPrepare, seeks resumable items and passes playWhenReady to the player.
     * Denied focus leaves needsPrepare set, so the next attempt still prepares.
     */
    private void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            player = ExoPlayer.Factory.a(4, 1000, 5000);
            player.a(this);
            needsPrepare = true;
            debugTextViewHelper.a();
        }

        Log.d(TAG, "called preparePlayer: " + mediaInfo + " (" + player.b() + ")");

        if (requestAudioFocus() && mediaInfo != null) {
            if (needsPrepare) {
                prepareSource();
                // Cleared only after prepareSource returns, so an exception from createMediaSource
                // leaves it set for the next attempt.
                needsPrepare = false;
            }
            if (mediaInfo.resumable) {
                try {
                    // Same rule as in playAudio: the stored position applies unless the player
                    // already reports a smaller nonzero one.
                    player.a(getCurrentPosition() > 0 ? Math.min(getCurrentPosition(), mediaInfo.position) : mediaInfo.position);
                } catch (Exception exception) {
                    player.d();
                    Log.d(TAG, "seekTo out of bounds");
                }
            }
            player.a(playWhenReady);
            lastMediaInfo = mediaInfo;
        }
    }

    /**
     * Requests AUDIOFOCUS_GAIN on the music stream with this service as listener; any result other
     * than AUDIOFOCUS_REQUEST_GRANTED returns false.
     */
    private boolean requestAudioFocus() {
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.w(TAG, "can't start stream/audio as we can't get the audio focus");
            return false;
        }

        return true;
    }

    /**
     * Called when the player reaches STATE_READY with playWhenReady true. Without notification
     * info it only logs and the service stays in the background; otherwise the small icon resource
     * id also serves as the notification id passed to startForeground.
     */
    private void showNotification() {
        if (mediaInfo.notificationInfo == null) {
            Log.w(TAG, "notification info is null");
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
            .setSmallIcon(mediaInfo.notificationInfo.smallIcon)
            .setContentTitle(mediaInfo.notificationInfo.title)
            .setContentText(mediaInfo.notificationInfo.text);

            if (mediaInfo.notificationInfo.largeIcon != null) {
                builder.setLargeIcon(mediaInfo.notificationInfo.largeIcon);
            }

            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls get the same
            // PendingIntent, updated in place.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                    mediaInfo.notificationInfo.activity), PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(contentIntent);

            startForeground(mediaInfo.notificationInfo.smallIcon, builder.build());
        }
    }

    public void unregisterListener(PlaybackListener listener) {

        Log.v(TAG, "unregisterListener " + listener);
        listeners.remove(listener);

    }

    /**
     * Listeners are kept in a plain list: registering the same listener twice delivers every
     * callback twice, and unregisterListener removes only the first occurrence.
     */
    public void registerListener(PlaybackListener listener) {
        Log.d(TAG, "registerListener: " + listener);
        listeners.add(listener);
    }

    /**
     * Precondition: renderers has at least four slots, or the loop throws
     * ArrayIndexOutOfBoundsException. Slot 0 becomes primaryRenderer, the surface is sent to it
     * without blocking, the full array goes to the player and serviceState moves to 3.
     */
    public void onRenderersReady(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter) {
        // Complete preparation.
        for (int i = 0; i < 4; i++) {
            if (renderers[i] == null) {
                // Convert a null renderer to a dummy renderer.
                renderers[i] = new DummyTrackRenderer();
            }
        }
        primaryRenderer = renderers[0];
        // Example: with a DummyTrackRenderer in slot 0 and a MediaCodecTrackRenderer in slot 1,
        // slot 1's counters are used.
        codecCounters = primaryRenderer instanceof MediaCodecTrackRenderer
                ? ((MediaCodecTrackRenderer) primaryRenderer).a
                : renderers[1] instanceof MediaCodecTrackRenderer
                ? ((MediaCodecTrackRenderer) renderers[1]).a
                : null;
        this.bandwidthMeter = bandwidthMeter;
        updateSurface(false);
        player.a(renderers);
        serviceState = 3;
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        setPlayerState(playWhenReady, playbackState);
    }

    private void setPlayerState(boolean playWhenReady, int state) {
        // Only a change in either value reaches handlePlayerState; for example (true, STATE_READY)
        // reported twice in a row shows the notification and posts ReadyNotifier once. The stored
        // pair is updated after handling.
        if (lastPlayWhenReady != playWhenReady || lastPlaybackState != state) {
            handlePlayerState(playWhenReady, state);
            lastPlayWhenReady = playWhenReady;
            lastPlaybackState = state;
        }
    }

    /**
     * Passes surface to primaryRenderer with 1 as the second argument, through player.b when
     * blocking and player.a otherwise; does nothing before onRenderersReady or after prepareSource
     * clears the renderer.
     */
    private void updateSurface(boolean blocking) {
        if (primaryRenderer != null) {
            if (blocking) {
                player.b(primaryRenderer, 1, surface);
            } else {
                player.a(primaryRenderer, 1, surface);
            }
        }
    }

    private void handlePlayerState(boolean playWhenReady, final int state) {
        // Only STATE_ENDED and STATE_READY act; the other states are just logged.
        switch (state) {
            case ExoPlayer.STATE_BUFFERING:
                Log.d(TAG, "entered player state STATE_BUFFERING");
                break;
            case ExoPlayer.STATE_ENDED:
                Log.d(TAG, "entered player state STATE_ENDED");
                // Calls d() and a(0L) and sets needsPrepare, so the next play builds a new source;
                // listeners hear onCompletion before focus is released and the notification
                // removed.
                player.d();
                player.a(0L);
                needsPrepare = true;
                for (final PlaybackListener listener : listeners) {
                    listener.onCompletion();
                }
                releaseAudioFocus();
                break;
            case ExoPlayer.STATE_PREPARING:
                Log.d(TAG, "entered player state STATE_PREPARING");
                break;
            case ExoPlayer.STATE_IDLE:
                Log.d(TAG, "entered player state STATE_IDLE");
                break;
            case ExoPlayer.STATE_READY:
                Log.d(TAG, "entered player state STATE_READY with playWhenReady " + playWhenReady);
                if (playWhenReady) {
                    // onPlaybackStarted is posted to the main looper through ReadyNotifier rather
                    // than called inline, so listeners run on the main thread; the notification is
                    // shown right away.
                    new Handler(Looper.getMainLooper()).post(new ReadyNotifier(this));
                    showNotification();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void a(ExoPlaybackException e) {
        // Sets needsPrepare so the next play builds a new source, then reports onError(0, 0) to
        // every listener.
        needsPrepare = true;
        for (final PlaybackListener listener : listeners) {
            listener.onError(0, 0);
        }
    }

    @Override
    public void a() {
        // Do nothing.
    }

    @Override
    public void a(Surface surface) {
        // Do nothing.
    }

    @Override
    public void a(int i, long l) {
        // Do nothing.
    }

    @Override
    public void a(int i, long l, long l1) {
        // Do nothing.
    }

    @Override
    public void c(int i, long l, long l1) {
        // Do nothing.
    }

    @Override
    public void a(MediaCodec.CryptoException e) {
        // Do nothing.
    }

    @Override
    public void b(int i, long l, long l1) {
        // Do nothing.
    }

    @Override
    public void b() {
        // Do nothing.
    }

    @Override
    public void a(int i, long l, int i1, int i2, Format format, long l1, long l2) {
        // Do nothing.
    }

    @Override
    public void b(int i, long l) {
        // Do nothing.
    }

    @Override
    public void a(int i, long l, int i1, int i2, Format format, long l1, long l2, long l3, long l4) {
        // Do nothing.
    }

    @Override
    public void a(MediaCodecTrackRenderer.DecoderInitializationException e) {
        // Do nothing.
    }

    @Override
    public void a(AudioTrack.WriteException e) {
        // Do nothing.
    }

    @Override
    public void a(AudioTrack.InitializationException e) {
        // Do nothing.
    }

    @Override
    public void a(int i, int i1, int i2, float v) {

    }

    @Override
    public void a(int i, IOException e) {
        // Do nothing.
    }

    @Override
    public void a(Exception e) {
        // Do nothing.
    }

    /**
     * Reports in a fixed order: the optional ServiceErrorListener, then each FailureListener, then
     * serviceState 1 and needsPrepare, then onError(0, 0) to each PlaybackListener.
     */
    public void notifyError(Exception error) {
        if (errorListener != null) {
            errorListener.onServiceFailure(error);
        }
        for (FailureListener listener : exceptionListeners) {
            listener.onFailureOccurred(error);
        }
        serviceState = 1;
        needsPrepare = true;
        for (final PlaybackListener listener : listeners) {
            listener.onError(0, 0);
        }
    }

    @Override
    public void a(int i, TimeRange timeRange) {
        // Do nothing.
    }

    @Override
    public void a(int i, Format format, int trigger, long mediaTimeMs) {
        // Do nothing.
    }

    @Override
    public void a(Object o) {
        // The payload is cast to a List; a payload of another type throws ClassCastException.
        onMetadata((List) o);
    }

    @Override
    public void a(List cues) {

    }

    /**
     * Logs each ID3 frame by its concrete type, TXXX, PRIV, GEOB or other, with that type's
     * fields; frames are only logged, never passed to listeners. An element that is not an
     * Id3Frame throws ClassCastException in the loop.
     */
    public void onMetadata(List metadata) {
        Log.d(TAG, "onMetadata called");
        for (Id3Frame id3Frame : (List<Id3Frame>) metadata) {
            if (id3Frame instanceof TxxxFrame) {
                TxxxFrame txxxFrame = (TxxxFrame) id3Frame;
                Log.i(TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s",
                        txxxFrame.e, txxxFrame.a, txxxFrame.b));
            } else if (id3Frame instanceof PrivFrame) {
                PrivFrame privFrame = (PrivFrame) id3Frame;
                Log.i(TAG, String.format("ID3 TimedMetadata %s: owner=%s",
                        privFrame.e, privFrame.a));
            } else if (id3Frame instanceof GeobFrame) {
                GeobFrame geobFrame = (GeobFrame) id3Frame;
                Log.i(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        geobFrame.e, geobFrame.a, geobFrame.b, geobFrame.c));
            } else {
                Log.i(TAG, String.format("ID3 TimedMetadata %s", id3Frame.e));
            }
        }
    }

    @Override
    public void a(String trackType, long totalBytes, long bitrateEstimate) {

    }

    /**
     * Keeps the current source: passes false to player.a, stores (int) player.g() in
     * mediaInfo.position, which preparePlayer and playAudio later use as the resume target, tells
     * listeners onPlaybackPaused and releases focus and the foreground state.
     */
    public void stop() {
        if (player != null) {
            Log.d(TAG, "called stop: " + mediaInfo + " (" + player.b() + ")");

            switch (player.b()) {
                case ExoPlayer.STATE_IDLE:
                    Log.i(TAG, "stop called in state '" + player.b() + "' => do nothing");
                    break;
                default:
                    break;
            }

            if (player != null) {
                Log.d(TAG, "called stop while playing with MediaPlayer => set state to READY & playWhenReady to false");
                player.a(false);
                mediaInfo.position = (int) player.g();

                for (final PlaybackListener listener : listeners) {
                    listener.onPlaybackPaused();
                }

                releaseAudioFocus();
            }
        }
    }

    /**
     * Unlike stop, discards progress: calls d() and a(0L), sets needsPrepare and clears
     * lastMediaInfo, so the next play builds a new source and the in-place resume branch in
     * playAudio cannot match. Listeners get onReset and focus is released.
     */
    public void reset() {
        if (player != null) {
            Log.d(TAG, "called stop: " + mediaInfo + " (" + player.b() + ")");

            switch (player.b()) {
                case ExoPlayer.STATE_IDLE:
                    Log.i(TAG, "stop called in state '" + player.b() + "' => do nothing");
                    break;
                default:
                    break;
            }

            if (player != null) {
                Log.d(TAG, "called stop while playing with MediaPlayer => set state to IDLE");
                player.d();
                player.a(0L);
                needsPrepare = true;
                lastMediaInfo = null;

                for (final PlaybackListener listener : listeners) {
                    listener.onReset();
                }

                releaseAudioFocus();
            }
        }
    }

    /**
     * Precondition: mediaInfo is set, since createMediaSource reads its url and type. Clears
     * currentFormat and primaryRenderer so nothing from the previous source is reused, then sets
     * serviceState 2 and hands this service to the source's prepare.
     */
    public void prepareSource() {
        createMediaSource().reset();
        currentFormat = null;
        primaryRenderer = null;
        serviceState = 2;
        createMediaSource().prepare(this);
    }

    /**
     * Builds a new source on each call from mediaInfo.url, the http.agent system property as user
     * agent, and the content type: DASH gets a DashSourceCallback with contentKey and contentId,
     * SS gets a SmoothStreamingSourceCallback, and HLS and OTHER take no callback. A null
     * contentType throws NullPointerException at the switch.
     */
    private MediaSource createMediaSource() {
        String streamUrl = mediaInfo.url;
        String userAgent = System.getProperty("http.agent");
        switch (mediaInfo.contentType) {
            case DASH:
                return new DrmRendererBuilder(this, userAgent, streamUrl, new DashSourceCallback(contentKey, contentId));
            case SS:
                return new SmoothStreamingMediaSource(this, userAgent, streamUrl, new SmoothStreamingSourceCallback());
            case HLS:
                return new HlsRendererBuilder(this, userAgent, streamUrl);
            case OTHER:
                return new ExtractorRendererBuilder(this, userAgent, streamUrl);
            default:
                throw new IllegalStateException("Unsupported type: " + sourceDescription);
        }
    }

    /**
     * Stores (int) player.g() in mediaInfo.position, calls e() and nulls player, so the next
     * startPlayback creates a new player with needsPrepare set.
     */
    private void releasePlayer() {
        if (player != null) {
            debugTextViewHelper = null;
            mediaInfo.position = (int) player.g();
            player.e();
            player = null;
        }
    }

    private void releaseAudioFocus() {
        if (!pausedByFocusLoss) {
            audioManager.abandonAudioFocus(this);
        }
        // Runs whatever the flag, so a transient pause removes the notification and foreground
        // state even while focus is still held.
        stopForeground(true);
    }

    /**
     * Only replaces the pending item; nothing plays until play, and getCurrentMediaInfo keeps
     * returning the previous item until the new one is prepared or resumed.
     */
    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void play() {
        startPlayback(false);
    }

    public long getCurrentPosition() {
        // Returns player.f() only when an item is set and the player exists and is not at
        // STATE_IDLE; otherwise 0, which the resume code treats as no position and falls back to
        // mediaInfo.position.
        return mediaInfo != null && player != null && player.b() != ExoPlayer.STATE_IDLE ? player.f() : 0;
    }

    public MediaInfo getCurrentMediaInfo() {
        return lastMediaInfo;
    }

    /**
     * Precondition: the player exists; before the first startPlayback, or after releasePlayer,
     * this throws NullPointerException.
     */
    public Looper getPlaybackLooper() {
        return player.a();
    }

    public Handler getHandler() {
        return handler;
    }

}
