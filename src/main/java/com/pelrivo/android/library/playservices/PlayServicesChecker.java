package com.pelrivo.android.library.playservices;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.pelrivo.android.library.util.Logger;

public class PlayServicesChecker {
	private static final String TAG = PlayServicesChecker.class.getSimpleName();

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it does not and the
	 * error is user recoverable, show the standard error dialog in the given activity.
	 * 
	 * @param context
	 * @param activity
	 *            activity to show the error dialog in, may be null
	 * @return whether play services are supported on current device
	 */
	public static boolean checkPlayServices(Context context, Activity activity) {
		boolean result = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Logger.info(TAG, "got user recoverable error. show standard error message: " + (activity != null));
				if (activity != null) {
					GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
				}
			} else {
				Logger.info(TAG, "This device is not supported.");
			}
		} else {
			result = true;
		}
		return result;
	}

}
