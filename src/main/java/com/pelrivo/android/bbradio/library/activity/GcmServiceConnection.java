/*
 * Connects MainActivity to the bound GcmIntentService. On connect it stores the service in the
 * activity's gcmService field and registers the activity as a listener. On disconnect it clears
 * the field, which MainActivity.onStop checks before removing the listener.
 */
package com.pelrivo.android.bbradio.library.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.pelrivo.android.bbradio.library.gcm.GcmIntentService;
import com.pelrivo.android.library.playservices.gcm.LocalBinder;

class GcmServiceConnection implements ServiceConnection {

    final MainActivity activity;

    GcmServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        Log.d(MainActivity.TAG, "service connected");
        // The binder is cast to the playservices LocalBinder, so this only works for an in-process
        // binding.
        activity.gcmService = (GcmIntentService) ((LocalBinder) binder).getService();
        activity.gcmService.addListener(activity);
    }

    public void onServiceDisconnected(ComponentName name) {
        Log.d(MainActivity.TAG, "service disconnected");
        activity.gcmService = null;
    }
}
