/*
 * Holds one item to play, copied field by field from a MediaInfoBuilder. ExoPlayerService reads
 * url, contentType, audio, resumable and notificationInfo through package access, and writes
 * position back on stop and release so a resumable item can resume from there.
 */
package com.pelrivo.android.library.service;

import com.pelrivo.android.library.model.TreeNode;

public class MediaInfo {

    String url;

    private TreeNode dataSourceFactory;

    boolean resumable;

    int position;

    NotificationInfo notificationInfo;

    boolean audio;

    ContentType contentType;

    private boolean initialized;

    public MediaInfo(MediaInfoBuilder builder) {
        url = builder.url;
        dataSourceFactory = builder.dataSourceFactory;
        resumable = builder.resumable;
        position = builder.position;
        notificationInfo = builder.notification;
        audio = builder.audio;
        contentType = builder.contentType;
        initialized = builder.initialized;
    }

    @Override
    public String toString() {
        return url + " | " + resumable + " | " + dataSourceFactory;
    }

}
