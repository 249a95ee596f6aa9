/*
 * Playback events from ExoPlayerService; both of its error paths pass 0, 0 to onError.
 */
package com.pelrivo.android.library.service;

public interface PlaybackListener {

    void onError(int what, int extra);

    void onCompletion();

    void onReset();

    void onPlaybackPaused();

    void onPlaybackStarted();

}
