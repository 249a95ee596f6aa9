/*
 * Gives clients bound in the same process the BaseGcmService instance itself, for adding and
 * removing listeners.
 */
package com.pelrivo.android.library.playservices.gcm;

import android.os.Binder;

/**
 * binder for local services
 */
public class LocalBinder extends Binder {
	final BaseGcmService service;

	public LocalBinder(BaseGcmService service) {
		this.service = service;
	}

	public BaseGcmService getService() {
		return service;
	}

}
