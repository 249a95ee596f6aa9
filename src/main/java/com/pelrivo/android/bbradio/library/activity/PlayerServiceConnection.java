/*
 * Connects MainActivity to the bound ExoPlayerService. It stores the service in the activity's
 * player field and registers the activity for playback events. When the service disconnects it
 * clears the field, so later stream calls do nothing.
 */
package com.pelrivo.android.bbradio.library.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.pelrivo.android.library.service.LocalBinder;

class PlayerServiceConnection implements ServiceConnection {
    final MainActivity activity;

    PlayerServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        Log.d(MainActivity.TAG, "service connected");
        // The binder is cast to the service library's LocalBinder, so this only works for an
        // in-process binding.
        activity.player = ((LocalBinder) binder).getService();
        activity.player.registerListener(activity);
    }

    public void onServiceDisconnected(ComponentName name) {
        Log.d(MainActivity.TAG, "service disconnected");
        activity.player = null;
    }
}
