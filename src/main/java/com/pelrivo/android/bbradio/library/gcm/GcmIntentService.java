/*
 * Turns a push payload into output for the user. When LibraryApplication.active is set, it shows
 * the title and message in the shared DialogManager dialog and returns null. Otherwise it returns
 * a notification that opens MainActivity with the payload as extras.
 */
package com.pelrivo.android.bbradio.library.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelrivo.android.bbradio.library.DrawableIds;
import com.pelrivo.android.bbradio.library.LibraryApplication;
import com.pelrivo.android.bbradio.library.activity.MainActivity;
import com.pelrivo.android.library.playservices.gcm.BaseGcmService;

public class GcmIntentService extends BaseGcmService {
    private static final String TAG = GcmIntentService.class.getSimpleName();

    @Override
    public Notification buildNotification(Bundle bundle) {
        Log.d(TAG, "got push notification: " + bundle);
        PendingIntent pi;
        {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(bundle);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent, so a newer
            // push replaces the extras of any earlier one that is still pending.
            pi = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Missing keys leave these values empty, so the dialog may show blank text.
        String title = "", message = "";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(DrawableIds.ic_notification)
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        if (bundle.containsKey("title")) {
            title = bundle.getString("title");
            mBuilder.setContentTitle(title);
        }
        if (bundle.containsKey("message")) {
            message = bundle.getString("message");
            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(message)) // Style: Enable BigText
                    .setContentText(message);
        }

        // don't show this if we are in foreground. just popup the message with the dialog manager
        Notification n = null;
        if (LibraryApplication.active) {
            try {
                // Nothing is built on this path, so the method returns null.
                LibraryApplication.getDialogManager().showMessage(title, message);
            } catch (Exception e) {
                Log.e(TAG, "got an error while showing the notification in a dialog", e);
            }
        } else {
            // The MainActivity intent is attached only here, where the notification is actually
            // built.
            n = mBuilder
                    .setContentIntent(pi)
                    .build();
        }

        return n;
    }
}
