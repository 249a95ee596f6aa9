/*
 * Resizes the inner image view of an AsyncImageView to fit a bitmap. AsyncImageView posts it after
 * setting a bitmap while the height is wrap-content. When run, it sets the height from
 * DisplayUtils.fitBitmapHeight and passes the gap between the screen width and the view's width.
 */
package com.pelrivo.android.library.widget;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.pelrivo.android.library.util.DisplayUtils;

class AdjustHeightTask implements Runnable {

    final Bitmap bitmap;
    final AsyncImageView imageView;

    AdjustHeightTask(AsyncImageView view, Bitmap bitmap){
        this.imageView = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        DisplayMetrics metrics = imageView.context.getResources().getDisplayMetrics();
        // Screen width minus the outer view's width, for example 1080 minus 1000 gives 80. Because
        // the task is posted, the width is read after setImage has returned.
        int diff = metrics.widthPixels - imageView.getWidth();
        ViewGroup.LayoutParams lp = imageView.imageView.getLayoutParams();
        lp.height = DisplayUtils.fitBitmapHeight(imageView.getContext(), bitmap, diff);
        imageView.imageView.setLayoutParams(lp);
    }
}
