/*
 * Base Application that sets up process-wide state in onCreate and exposes it through static
 * getters, so code without a Context can reach the instance, the dialog manager and the push URL
 * provider. onCreate turns logging on when the app is debuggable, stores the instance, builds the
 * DialogManager and asks the subclass for its PushUrlProvider. It then starts ExoPlayerService and
 * runs push registration; the getters return null before all that. onTerminate stops the service
 * and clears the instance.
 */
package com.pelrivo.android.bbradio.library;

import android.app.Application;
import android.content.Intent;

import com.pelrivo.android.bbradio.library.dialog.DialogManager;
import com.pelrivo.android.bbradio.library.gcm.GcmRegistrar;
import com.pelrivo.android.bbradio.library.resource.PushUrlProvider;
import com.pelrivo.android.library.model.Loggable;
import com.pelrivo.android.library.service.ExoPlayerService;
import com.pelrivo.android.library.util.DebugChecker;
import com.pelrivo.android.library.util.Logger;

/**
 * Base class of derived classes.
 * 
 * Offers also global access to any initialized values.
 * 
 */
public abstract class LibraryApplication extends Application {

	private final static String tag = LibraryApplication.class.getSimpleName();

	private static LibraryApplication instance = null;
	/**
	 * Public mutable flag that only activate and deactivate write; nothing in this class reads it.
	 */
	public static boolean active = false;
	private static Loggable coreHelper = null;
	private static DialogManager dialogManager = null;
	private static PushUrlProvider pushUrlProvider = null;

	public static LibraryApplication getInstance() {
		return instance;
	}

	/**
	 * Returns null until onCreate has called createPushUrlProvider.
	 */
	public static PushUrlProvider getPushUrlProvider() {
		Logger.verbose(tag, "getPushUrlProvider(" + pushUrlProvider + ")");
		return pushUrlProvider;
	}

	public static void deactivate() {
		active = false;
	}

	public static void activate() {
		active = true;
	}

	public static DialogManager getDialogManager() {
		return dialogManager;
	}

	/**
	 * Creates the app specific resource helper; called once from
	 * {@link #onCreate()}.
	 */
	protected abstract PushUrlProvider createPushUrlProvider();

	@Override
	public void onCreate() {
		Logger.verbose(tag, "onCreate");
		super.onCreate();

		Logger.enabled = DebugChecker.isDebuggable(this);

		instance = this;

		dialogManager = new DialogManager(this);
		// Assigned before the service start and the registration below, so from those steps on
		// getPushUrlProvider returns whatever the subclass produced.
		pushUrlProvider = createPushUrlProvider();

		startService(new Intent(this, ExoPlayerService.class));

		com.pelrivo.android.library.playservices.gcm.GcmRegistrar.register(this, new GcmRegistrar());
	}

	@Override
	public void onTerminate() {

		super.onTerminate();
		stopService(new Intent(this, ExoPlayerService.class));
		instance = null;
	}
}
