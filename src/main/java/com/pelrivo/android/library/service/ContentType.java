/*
 * Lists the stream formats createMediaSource picks from; getValue returns each constant's fixed
 * int, not its ordinal.
 */
package com.pelrivo.android.library.service;

public enum ContentType {

    DASH(0),
    HLS(2),
    SS(1),
    OTHER(3);

    private int value;

    ContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
