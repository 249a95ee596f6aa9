package com.pelrivo.android.library.playservices.gcm;

import android.content.Context;

/**
 * this interface is used as a callback for successful registrations
 */
public interface RegistrationCallback {

	/**
	 * will be called after successful registration has finished
	 */
    public void onRegistered(Context context);
}
