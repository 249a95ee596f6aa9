/*
 * An IntentService base class that receives push intents handed over by the wakeful receiver. It
 * offers each non-empty payload to the registered listeners. If no listener returns true, it posts
 * a notification that the subclass builds. The listeners list is null until onCreate runs, so
 * addListener and removeListener need a created service, reached through the LocalBinder that
 * onBind returns. Every intent ends by releasing the receiver's wake lock.
 */
package com.pelrivo.android.library.playservices.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelrivo.android.library.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseGcmService extends IntentService {

	private static final String TAG = BaseGcmService.class.getSimpleName();

	private NotificationManager notificationManager;

	/**
	 * list of all listeners
	 */
	private List<GcmMessageListener> listeners = null;

	public BaseGcmService() {
		super("GcmIntentService");
	}

	protected abstract Notification buildNotification(Bundle extras);

	private void showNotification(Bundle extras) {
		Notification notification = this.buildNotification(extras);
		if (notification == null) {
			Logger.info(TAG, "do not send notification as retrieved as null from app");
		} else {
			notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 1 means each new notification replaces the one shown before.
			notificationManager.notify(1, notification);
		}

	}

	public void addListener(GcmMessageListener listener) {
		Logger.debug(TAG, "registerListener: " + listener);
		listeners.add(listener);
	}

	public void removeListener(GcmMessageListener listener) {
		Logger.verbose(TAG, "unregisterListener " + listener);
		listeners.remove(listener);
	}

	// **** binder for service ****

	private final IBinder binder = new LocalBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	// **** Service lifecycle stuff ****

	@Override
	public void onCreate() {
		Logger.verbose(TAG, "enter onCreate");
		super.onCreate();
		// A copy-on-write list lets the worker thread in onHandleIntent iterate while other
		// threads add or remove listeners, without a ConcurrentModificationException.
		listeners = new CopyOnWriteArrayList<>();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// Empty extras skip both the listeners and the notification, but the wake lock below is
		// still released.
		if (!extras.isEmpty()) {

			Logger.debug(TAG, "Received: " + extras.toString());

			boolean messageConsumed = false;
			for (GcmMessageListener listener : listeners) {
				// The non-short-circuit |= calls every listener, even after an earlier one has
				// already consumed the message.
				messageConsumed |= listener.onMessage(messageType, extras);
			}
			if (!messageConsumed) {
				// Send errors, deleted notices and messages all produce the same notification; any
				// other message type is dropped.
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
					this.showNotification(extras);
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
					this.showNotification(extras);
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
					this.showNotification(extras);
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

}
