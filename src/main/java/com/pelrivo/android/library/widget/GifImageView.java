/*
 * An ImageView that animates a GIF. decode reads the stream into a shared GifDecoder, creating the
 * decoder once and reusing it afterwards. It then starts a GifAnimator thread that pushes frames
 * back through handler and frameUpdater. The animating and cleanupPending fields are flags that
 * the animator thread reads.
 */
package com.pelrivo.android.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Debug;
import android.os.Handler;
import android.widget.ImageView;

import com.pelrivo.android.library.util.GifDecoder;
import com.pelrivo.android.library.util.Logger;

import java.io.InputStream;

public class GifImageView extends ImageView {
    static final String TAG = GifImageView.class.getSimpleName();
    boolean animating = false;
    boolean cleanupPending = false;
    GifDecoder decoder;
    Bitmap frame;
    /**
     * Bound to the thread that constructs the view, and the animator posts frame updates to it.
     */
    final Handler handler = new Handler();
    final Runnable frameUpdater=new GifFrameUpdater(this);


    public GifImageView(Context context) {
        super(context);
    }

    /**
     * Every call starts a new animator thread, even when the read reports an error, and returns
     * the decoder's first frame.
     */
    public Bitmap decode(InputStream source) {
        animating = false;
        if (decoder == null) {
            decoder = new GifDecoder();
        }
        int result = decoder.read(source);
        // Format and open errors are logged as errors, but the animation starts in every case.
        if (result != GifDecoder.STATUS_FORMAT_ERROR && result != GifDecoder.STATUS_OPEN_ERROR){
            Logger.debug(TAG, "Gif loaded, status: " + Integer.toString(result));
        } else {
            Logger.error(TAG, "Bad gif status: " + Integer.toString(result));
        }
        Logger.debug(TAG, "Heap size: " +Long.toString(Debug.getNativeHeapAllocatedSize()));
        // start the animation
        animating = true;
        new Thread(new GifAnimator(this)).start();
        return decoder.getFirstFrame();
    }

}
