/*
 * Sends this device's push registration as a form POST to the backend URL from
 * LibraryApplication's provider. The send happens either through registerInBackground, which runs
 * RegistrationTask off the main thread, or through onRegistered with regMain set to true. Each
 * send that reaches the request stage stores regMain as the push-enabled preference, which
 * isPushEnabled reads back. The device key is a random UUID created once and kept in preferences,
 * and the debug field comes from manifest meta-data.
 */
package com.pelrivo.android.bbradio.library.gcm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.pelrivo.android.bbradio.library.LibraryApplication;
import com.pelrivo.android.bbradio.library.StringIds;
import com.pelrivo.android.library.playservices.gcm.RegistrationCallback;
import com.pelrivo.android.library.util.Preferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import org.apache.commons.lang3.StringUtils;

/**
 * Sends the push registration of this device to the push backend.
 */
public class GcmRegistrar implements RegistrationCallback {

    private static final String tag = GcmRegistrar.class.getSimpleName();

    /**
     * The three nulls fill AsyncTask's Void varargs; the task itself ignores its parameters.
     */
    public static void registerInBackground(Context context, boolean regMain) {
        new RegistrationTask(context, regMain).execute(null, null, null);
    }

    /**
     * determine if push is enabled
     *
     * @param context the android application context
     */
    public static boolean isPushEnabled(Context context) {
        return Preferences.getBoolean(context, context.getString(StringIds.SETTINGS_KEY_PUSH_ENABLED));
    }

    /**
     * create a persistent id which is used to identify the app
     *
     * @param context the android application context
     */
    private static String getUniqueId(Context context) {
        final String KEY_NAME = "UNIQUE_ID";
        // A missing or empty stored value produces a new UUID, so the id changes only if the
        // preference is cleared.
        String uniqueId = Preferences.getString(context, KEY_NAME);
        if (StringUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            Preferences.setString(context, KEY_NAME, uniqueId);
        }
        return uniqueId;
    }

    static void sendRegistrationId(Context context, boolean regMain) {
        String pushUrl = LibraryApplication.getPushUrlProvider().getPushUrl();
        // A null or empty URL ends the method here, without sending and without touching the
        // push-enabled preference.
        if (StringUtils.isEmpty(pushUrl)) {
            Log.w(tag, "no push url defined. can't send registration id to backend");
        } else {
            // A fresh client is made for each call, and the finally block shuts down its
            // connection manager on every exit from the try.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(pushUrl);

            try {
                // build params
                boolean debug = isDebugEnabled(context);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                // Four form fields are sent: the GCM registration id, the stored device UUID, and
                // regMain and debug, each as "1" or "0".
                nameValuePairs.add(new BasicNameValuePair("pushkey", com.pelrivo.android.library.playservices.gcm.GcmRegistrar.getRegistrationId(context)));
                nameValuePairs.add(new BasicNameValuePair("devkey", getUniqueId(context)));
                nameValuePairs.add(new BasicNameValuePair("reg_main", regMain ? "1" : "0"));
                nameValuePairs.add(new BasicNameValuePair("debug", debug ? "1" : "0"));
                // Once the body is encoded, the preference is set to regMain before the request
                // runs, so it keeps that value even if the send then fails.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // set global push state
                setPushEnabled(context, regMain);

                // perform the actual send
                HttpResponse response = httpclient.execute(httppost);

                // log result
                Log.d(tag, "send registration id (reg_main=" + regMain + ") with status response: " + response.getStatusLine().getStatusCode());
                Log.d(tag, "send registration id (debug=" + debug + ") with status response: " + response.getStatusLine().getStatusCode());
            } catch (ClientProtocolException e) {
                // Failures are only logged; the caller is not told whether the backend received
                // the id.
                Log.e(tag, "got client protocal exception while trying to send registration id to: " + pushUrl);
            } catch (IOException e) {
                Log.e(tag, "got io exception while trying to send regisrtation id to: " + pushUrl);
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    private static void setPushEnabled(Context context, boolean pushEnabled) {
        Preferences.setBoolean(context, context.getString(StringIds.SETTINGS_KEY_PUSH_ENABLED), pushEnabled);
    }

    private static boolean isDebugEnabled(Context context) {
        boolean result = false;
        try {
            // Reads the boolean manifest meta-data entry push.debug; if the key is absent or the
            // package lookup fails, debug stays false.
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aData = ai.metaData;
            if (aData.containsKey("push.debug")) {
                result = aData.getBoolean("push.debug", false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * This is the registration callback, and it reports with regMain set to true.
     */
    @Override
    public void onRegistered(Context context) {
        // use as default
        sendRegistrationId(context, true);
    }

}
