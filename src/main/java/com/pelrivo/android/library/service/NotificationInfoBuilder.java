/*
 * Collects notification settings: title and text come through the constructor, the rest through
 * chaining setters, and build copies them into a NotificationInfo. smallIcon defaults to 0 and is
 * also the id the service passes to startForeground.
 */
package com.pelrivo.android.library.service;

import android.graphics.Bitmap;

public class NotificationInfoBuilder {

    String title;

    String text;

    int smallIcon;

    Bitmap largeIcon;

    Class activity;

    public NotificationInfoBuilder(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public NotificationInfo build() {
        return new NotificationInfo(this);
    }

    public NotificationInfoBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotificationInfoBuilder setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    /**
     * The class is used to create the Intent that the notification's PendingIntent launches on
     * tap.
     */
    public NotificationInfoBuilder setActivity(Class activity) {
        this.activity = activity;
        return this;
    }

}
