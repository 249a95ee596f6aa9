package com.pelrivo.android.library.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {

	/**
	 * Posts a notification with the app's icon, the title and the message. It opens the given
	 * intent when tapped, or nothing when that is null.
	 */
	public static void showNotification(Context context, String title, String message, PendingIntent contentIntent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(contentIntent);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each title and message pair has a notification of its own.
		manager.notify((title + message).hashCode(), builder.build());
	}
}
