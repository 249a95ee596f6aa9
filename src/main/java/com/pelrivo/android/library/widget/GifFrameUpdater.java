/*
 * Runs on the GifImageView's handler and shows the frame the animator stored last, skipping it
 * when the frame is null or recycled.
 */
package com.pelrivo.android.library.widget;

class GifFrameUpdater implements Runnable {

    final GifImageView view;

    GifFrameUpdater(GifImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.frame != null && !view.frame.isRecycled())
            view.setImageBitmap(view.frame);
    }
}
