/*
 * Handles any message by logging a tablet flag that is fixed at false, finishing the splash
 * activity and starting MainActivity; the display metrics it reads are not used afterwards.
 */
package com.pelrivo.android.bbradio.library.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

class SplashHandler extends Handler {

    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // the metrics are read, but tablet detection is disabled
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        boolean tablet = false;

        Log.d(SplashActivity.TAG, "is tablet: " + tablet);
        // finish only schedules the close, so startActivity below still runs from this activity.
        activity.finish();
        Intent i = new Intent(activity, MainActivity.class);
        activity.startActivity(i);
    }
}
