/*
 * Stand-in for the ExoPlayer r1 engine, which no registry serves. It decodes and plays no sound:
 * prepared with renderers, it reads the stream of their sample source on a thread of its own and
 * tells its listeners of every change of state on the thread that created it.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    public static final class Factory {
        public static ExoPlayer a(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayer();
        }
    }

    public interface Listener {
        void a(boolean playWhenReady, int playbackState);

        void a(ExoPlaybackException error);

        void a();
    }

    private final Handler handler = new Handler();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long positionMs;
    private long since;
    /** The running load; a load that is no longer this one reports nothing. */
    private volatile Thread loader;
    private volatile InputStream stream;

    public void a(Listener listener) {
        listeners.add(listener);
    }

    /** Track selection: this engine renders no tracks, so there is nothing to select. */
    public void a(int rendererIndex, int trackIndex) {
    }

    public int b() {
        return state;
    }

    public void a(long positionMs) {
        this.positionMs = positionMs;
        since = SystemClock.uptimeMillis();
    }

    public void a(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            a(f());
            this.playWhenReady = playWhenReady;
            setState(state);
        }
    }

    /** Prepares with the renderers: the first one that has a sample source gives the stream. */
    public void a(TrackRenderer... renderers) {
        d();
        SampleSource source = null;
        for (TrackRenderer renderer : renderers) {
            if (source == null) {
                source = renderer.source;
            }
        }
        final SampleSource opened = source;
        Thread thread = new Thread() {
            @Override
            public void run() {
                load(this, opened);
            }
        };
        thread.setDaemon(true);
        loader = thread;
        setState(STATE_PREPARING);
        thread.start();
    }

    private void load(final Thread thread, SampleSource source) {
        try {
            InputStream in = source.open();
            stream = in;
            post(thread, STATE_BUFFERING, null);
            byte[] buffer = new byte[8192];
            boolean ready = false;
            while (loader == thread && in.read(buffer) != -1) {
                if (!ready) {
                    ready = true;
                    post(thread, STATE_READY, null);
                }
            }
            in.close();
            post(thread, STATE_ENDED, null);
        } catch (IOException | RuntimeException e) {
            post(thread, STATE_IDLE, new ExoPlaybackException(e));
        }
    }

    private void post(final Thread thread, final int newState, final ExoPlaybackException error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loader != thread) {
                    return;
                }
                if (newState == STATE_ENDED || error != null) {
                    loader = null;
                }
                setState(newState);
                if (error != null) {
                    for (Listener listener : listeners) {
                        listener.a(error);
                    }
                }
            }
        });
    }

    private void setState(int newState) {
        long position = f();
        state = newState;
        a(position);
        for (Listener listener : listeners) {
            listener.a(playWhenReady, state);
        }
    }

    /** Stops: the stream is closed and the player goes idle. */
    public void d() {
        loader = null;
        InputStream in = stream;
        stream = null;
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // closed anyway
            }
        }
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    /** Releases: stops and forgets the listeners. */
    public void e() {
        d();
        listeners.clear();
    }

    /** The position: it advances while the player is ready and plays. */
    public long f() {
        return state == STATE_READY && playWhenReady ? positionMs + SystemClock.uptimeMillis() - since : positionMs;
    }

    public long g() {
        return f();
    }

    public Looper a() {
        return handler.getLooper();
    }

    /** Sends a message (a surface) to a renderer: this engine draws nothing. */
    public void a(TrackRenderer renderer, int messageType, Object message) {
    }

    public void b(TrackRenderer renderer, int messageType, Object message) {
    }
}
