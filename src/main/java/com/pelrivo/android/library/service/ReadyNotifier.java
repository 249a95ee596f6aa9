/*
 * Runnable the service posts to the main looper when playback becomes ready; it calls
 * onPlaybackStarted on every listener registered with the service.
 */
package com.pelrivo.android.library.service;

class ReadyNotifier implements Runnable {

    final ExoPlayerService service;

    ReadyNotifier(ExoPlayerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        for (final PlaybackListener listener : service.listeners) {
            listener.onPlaybackStarted();
        }
    }
}
