package com.pelrivo.android.library.playservices.gcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.apache.commons.lang3.StringUtils;
import com.pelrivo.android.library.playservices.PlayServicesChecker;
import com.pelrivo.android.library.util.Logger;
import com.pelrivo.android.library.util.Preferences;

/**
 * Supports registration with Google Cloud Messaging using the Play Services library.
 */
public class GcmRegistrar {

	static final String TAG = GcmRegistrar.class.getSimpleName();

	/**
	 * Gets the current registration id for application on GCM service, if there is one.
	 * <p>
	 * If result is empty, the registration has failed.
	 *
	 * @return registration id, or empty string if the registration is not complete.
	 */
	public static String getRegistrationId(Context context) {
		String registrationId = Preferences.getString(context, "REGISTRATION_ID");
		if (StringUtils.isEmpty(registrationId)) {
			Logger.info(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must
		// clear the registration ID since the existing
		// regID is not guaranteed to work with the new app version.
		int registeredVersion = Preferences.getInt(context, "APP_VERSION");
		int currentVersion = getAppVersion(context);
		if (!(registeredVersion == currentVersion)) {
			Logger.info(TAG, "App version changed.");
			registrationId = "";
		}
		return registrationId;
	}

	/**
	 * Registers the application on GCM service, if not already registered.
	 * <p>
	 * This method checks if the application is already registered and if it is not, sends a background task to register the application.
	 */
	public static void register(Context context, RegistrationCallback callback) {
		String senderId = null;
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
					.metaData;
			if (metaData != null) {
				senderId = metaData.getString("com.google.android.c2dm.SENDER_ID");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.infoWithThrowable(TAG, "package name not found: com.google.android.c2dm.SENDER_ID", e);
		}
		if (StringUtils.isEmpty(senderId)) {
			Logger.info(TAG, "no gcm sender id configured in app");
		} else {
			Logger.info(TAG, "found gcm sender id: " + senderId);
			if (PlayServicesChecker.checkPlayServices(context, null)) {
				String registrationId = getRegistrationId(context);
				if (StringUtils.isEmpty(registrationId)) {
					registerInBackground(context, senderId, callback);
				} else {
					Logger.info(TAG, "found registration id: " + registrationId);
				}
			} else {
				Logger.info(TAG, "No valid Google Play Services APK found.");
			}
		}
	}

	private static void registerInBackground(Context context, String senderId, RegistrationCallback callback) {
		new RegisterTask(context, senderId, callback).execute(new Void[]{null, null, null});
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Notify the callback about the successful registration.
	 *
	 *
	 * @param context
	 *            Application context
	 * @param callback
	 *            Notify this callback about the new registration
	 * @param registrationId
	 *            Registration ID
	 */
	static void notifyCallback(Context context, RegistrationCallback callback, String registrationId) {
		if (callback != null) {
			callback.onRegistered(context);
		} else {
			Logger.warn(TAG, "no registrationId sender defined");
		}
	}

	/**
	 * Stores the registration ID and app versionCode in the application's preferences.
	 *
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	static void storeRegistration(Context context, String regId) {
		final int appVersion = getAppVersion(context);
		Logger.info(TAG, "Saving regId on app version " + appVersion);
		Preferences.setString(context, "REGISTRATION_ID", regId);
		Preferences.setInt(context, "APP_VERSION", appVersion);
	}

}
