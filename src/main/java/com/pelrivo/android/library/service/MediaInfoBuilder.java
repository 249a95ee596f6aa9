/*
 * Collects settings for a MediaInfo and builds it; only the url is required. build throws
 * IllegalStateException when url is null or empty, as StringUtils.isEmpty reports. Setters return
 * the builder so calls can be chained.
 */
package com.pelrivo.android.library.service;

import com.pelrivo.android.library.model.TreeNode;

import org.apache.commons.lang3.StringUtils;

public class MediaInfoBuilder {

    String url;

    TreeNode dataSourceFactory;

    boolean resumable;

    /**
     * No setter assigns position, so every built item starts at 0 until the service writes a
     * position back.
     */
    int position;

    NotificationInfo notification;

    boolean audio;

    /**
     * Stays null unless setContentType is called, and createMediaSource then throws at its switch.
     */
    ContentType contentType;

    boolean initialized = false;

    public MediaInfoBuilder(String url) {
        this.url = url;
    }

    public MediaInfo build() {
        if (StringUtils.isEmpty(url)) {
            throw new IllegalStateException("url must be set");
        }
        return new MediaInfo(this);
    }

    public MediaInfoBuilder setDataSourceFactory(TreeNode dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
        return this;
    }

    public MediaInfoBuilder setNotification(NotificationInfo notification) {
        this.notification = notification;
        return this;
    }

    public MediaInfoBuilder setContentType(ContentType contentType) {
        this.contentType = contentType;
        return this;
    }

    public MediaInfoBuilder setResumable(boolean resumable) {
        this.resumable = resumable;
        return this;
    }

    public MediaInfoBuilder setAudio(boolean audio) {
        this.audio = audio;
        return this;
    }
}
