package com.pelrivo.android.library.playservices.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Abstract base class for Broadcast receivers needed to receive Push Messages from GoogleCloudMessaging within an Android app.
 */
public abstract class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	protected abstract String getServiceClassName();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Explicitly specify that the service named by getServiceClassName() will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(), getServiceClassName());
		// Start the service, keeping the device awake while it is launching.
		WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
	}

}
