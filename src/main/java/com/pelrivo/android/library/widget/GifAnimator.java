/*
 * Background loop that plays a GifImageView's decoded frames. For each frame it stores the bitmap
 * in the view, posts the view's frame updater to the view's handler, and sleeps for the frame
 * delay. It repeats the whole sequence while the view's animating flag is set. It recycles the
 * decoder when cleanupPending is set.
 */
package com.pelrivo.android.library.widget;

import com.pelrivo.android.library.util.Logger;

class GifAnimator implements Runnable {

    final GifImageView view;

    GifAnimator(GifImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        int frameCount = view.decoder.getFrameCount();
        // Starts at 1 ms. A frame with a bad delay or a missing frame keeps the previous frame's
        // delay.
        int delay = 1;
        do {
            for (int idx = 0; idx < frameCount; idx++) {
                try {
                    view.frame = view.decoder.getFrame(idx);
                } catch (ArrayIndexOutOfBoundsException ex) {
                    Logger.debug(GifImageView.TAG, "Bad array access");
                    view.frame = null;
                }
                if (view.frame != null) {
                    int dd = view.decoder.getDelay(idx);
                    if (dd == -1) {
                        Logger.error(GifImageView.TAG, "Got bad delay value, ignoring");
                    } else {
                        delay = dd;
                    }
                }
                // The bitmap is set on the handler's thread, because this loop runs on its own
                // thread.
                view.handler.post(view.frameUpdater);
                try {
                    Thread.sleep(delay);
                } catch (IllegalArgumentException ex) {
                    Logger.error(GifImageView.TAG, String.format("Bad string value: %s", delay));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } while (view.animating);
        if (view.cleanupPending) {
            Logger.debug(GifImageView.TAG, "Cleaning up decoder");
            view.decoder.recycle();
        }
    }

}
