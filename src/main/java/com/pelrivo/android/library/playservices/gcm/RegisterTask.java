/*
 * Runs GCM registration off the main thread. doInBackground makes the blocking register call with
 * the sender id, then stores the id and notifies the callback. It returns a status string, which
 * onPostExecute logs on the main thread.
 */
package com.pelrivo.android.library.playservices.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelrivo.android.library.util.Logger;

import java.io.IOException;

final class RegisterTask extends AsyncTask {

	final Context context;
	final String senderId;
	final RegistrationCallback callback;

	RegisterTask(Context context, String senderId, RegistrationCallback callback) {
		this.context = context;
		this.senderId = senderId;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.registerWithGcm((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object msg) {
		this.logResult((String) msg);
	}

	protected String registerWithGcm(Void... params) {
		String msg = "";
		try {
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
			// The callback is notified on the background thread, not the main thread.
			String regId = gcm.register(senderId);
			msg = "Device registered, registration ID=" + regId;

			// Persist the registration ID - no need to register again.
			GcmRegistrar.storeRegistration(context, regId);

			// notify callback
			GcmRegistrar.notifyCallback(context, callback, regId);
		} catch (IOException ex) {
			// On failure no id is stored and the callback is not called; only the error text
			// reaches the log.
			msg = "Error :" + ex.getMessage();
		}
		return msg;
	}

	protected void logResult(String msg) {
		Logger.info(GcmRegistrar.TAG, msg);
	}
}
