/*
 * Notification contents copied from a NotificationInfoBuilder; showNotification reads title, text,
 * both icons and the activity class opened on tap.
 */
package com.pelrivo.android.library.service;

import android.graphics.Bitmap;

public class NotificationInfo {

    String title;

    String text;

    int smallIcon;

    Bitmap largeIcon;

    Class activity;

    public NotificationInfo(NotificationInfoBuilder builder) {
        title = builder.title;
        text = builder.text;
        smallIcon = builder.smallIcon;
        largeIcon = builder.largeIcon;
        activity = builder.activity;
    }

}
