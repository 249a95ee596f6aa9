package com.pelrivo.android.bbradio.library.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.pelrivo.android.library.service.LocalBinder;

class PlayerServiceConnection implements ServiceConnection {
    final MainActivity activity;

    PlayerServiceConnection(MainActivity mainactivity) {
        activity = mainactivity;
    }

    /**
     * Registers the activity for playback callbacks; onStop removes it and unbinds.
     */
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        Log.d(MainActivity.TAG, "service connected");
        activity.player = ((LocalBinder) ibinder).getService();
        activity.player.registerListener(activity);
    }

    public void onServiceDisconnected(ComponentName componentname) {
        Log.d(MainActivity.TAG, "service disconnected");
        // Cleared so that onStop skips removeListener and unbindService, and playStream does
        // nothing.
        activity.player = null;
    }
}
