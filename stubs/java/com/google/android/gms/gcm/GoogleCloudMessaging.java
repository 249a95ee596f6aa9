/*
 * Stand-in for Google Cloud Messaging (Google's push service on the device), which no registry
 * serves. A push message reaches the app as the com.google.android.c2dm.intent.RECEIVE broadcast
 * whose extras are the payload and, for other than plain messages, a "message_type".
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /** Returns a new registration id for the sender. */
    public String register(String senderId) throws IOException {
        return senderId + ":" + UUID.randomUUID();
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
