/*
 * Pairs one decoded frame bitmap with its display delay in milliseconds, as GifDecoder stores it.
 */
package com.pelrivo.android.library.util;

import android.graphics.Bitmap;

class GifFrame {

    public GifFrame(Bitmap im, int del) {
        bitmap = im;
        delay = del;
    }

    public Bitmap bitmap; // frame image
    public int delay; // display duration (milliseconds)
}
