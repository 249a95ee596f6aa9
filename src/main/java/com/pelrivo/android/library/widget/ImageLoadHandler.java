/*
 * Receives AsyncImageView's load messages on the thread that created the view. On success it loads
 * the image from the current stored URL, and in every case it hides the progress spinner.
 */
package com.pelrivo.android.library.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelrivo.android.library.util.Logger;

class ImageLoadHandler extends Handler {

    final AsyncImageView view;

    ImageLoadHandler(AsyncImageView view) {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.debug(AsyncImageView.TAG, "enter handle " + view.imageURL + ", " + view.progressContainer);
        // Zero means the download succeeded. Any other value only hides the spinner.
        if (msg.what == 0) {
            view.setImage(view.imageURL);
        }
        if (view.progressContainer != null)
            view.progressContainer.setVisibility(View.GONE);
        Logger.debug(AsyncImageView.TAG, "exit handle " + view.imageURL + ", " + view.progressContainer);
    }
}
