/*
 * Runs a VolumeControl's polling loop on the thread that constructs the control. Each message
 * reads the music stream's volume, moves the bar to match, and queues the next message 500 ms
 * later while polling is set.
 */
package com.pelrivo.android.library.widget;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

class VolumeHandler extends Handler {

    final VolumeControl control;

    VolumeHandler(VolumeControl control){
        this.control = control;
    }

    @Override
    public void handleMessage(Message msg) {
        if (control.polling) {
            // For example, volume 5 of a maximum of 15 gives 0.333, which sets progress to 33 out
            // of 100.
            control.volumeFraction = ((float) control.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
                    / ((float) control.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            control.setProgress((int) (control.volumeFraction * control.getMax()));
            // The loop goes on only while polling is true, so clearing that flag ends it after the
            // current message.
            control.pollHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

}
