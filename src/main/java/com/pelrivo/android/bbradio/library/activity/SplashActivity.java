/*
 * A splash screen that shows its layout and logs the app label and display info. It hands message
 * 0 to a SplashHandler 3 s after each resume. onPause removes that message, so leaving before the
 * delay runs out cancels it, and resuming starts a fresh 3 s wait.
 */
package com.pelrivo.android.bbradio.library.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.pelrivo.android.bbradio.library.LayoutIds;
import com.pelrivo.android.bbradio.library.LibraryApplication;
import com.pelrivo.android.library.util.DisplayUtils;

public class SplashActivity extends Activity {
    static final String TAG = SplashActivity.class.getSimpleName();
    private Handler handler;

    public SplashActivity() {
        // The handler is created in the constructor with this activity, so it exists before
        // onCreate.
        handler = new SplashHandler(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "enter onCreate(" + savedInstanceState + ")");
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_splash);
        CharSequence appName = getPackageManager().getApplicationLabel(getApplicationInfo());
        Log.i(TAG, "start app: " + appName);
        DisplayUtils.logDisplayInfo(this, TAG);
        Log.v(TAG, "exit onCreate()");
    }

    protected void onPause() {
        super.onPause();
        handler.removeMessages(0);
        Log.v(TAG, "paused");
    }

    protected void onResume() {
        super.onResume();
        LibraryApplication.activate();
        // Sending the message on every resume instead of once in onCreate restarts the full delay
        // after an interruption.
        handler.sendEmptyMessageDelayed(0, 3000L);
        Log.v(TAG, "resumed");
    }
}
