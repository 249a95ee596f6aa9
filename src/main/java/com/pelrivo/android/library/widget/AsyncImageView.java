/*
 * A FrameLayout that shows an image from a URL. It uses the cached file when one exists, and
 * otherwise starts a background ImageDownloader that reports back through the ImageListener
 * callbacks. Those callbacks send messages to an ImageLoadHandler, which calls setImage on the
 * handler's thread and hides the spinner. The inner ImageView, or a GifImageView for URLs ending
 * in gif, is created on the first setImage call and reused afterwards. The loader type decides
 * when a dummy drawable and a progress spinner are shown while the image is missing.
 */
package com.pelrivo.android.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pelrivo.android.library.ResourceIds;
import com.pelrivo.android.library.util.DisplayUtils;
import com.pelrivo.android.library.util.ImageDownloader;
import com.pelrivo.android.library.util.ImageListener;
import com.pelrivo.android.library.util.ImageUtils;
import com.pelrivo.android.library.util.Logger;

import org.apache.commons.lang3.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Image view that downloads its image in the background and can cache it on the device.
 */
public class AsyncImageView extends FrameLayout implements ImageListener {
    /**
     * The order matches the integer values of the scaleType attribute, so value 3 selects
     * FIT_CENTER.
     */
    private static final ImageView.ScaleType[] SCALE_TYPES = new ImageView.ScaleType[] { ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE };
    /**
     * Indexed by the loaderType attribute: 0 is NEVER, 1 is ONCE and 2 is ALWAYS.
     */
    private static final LoaderType[] LOADER_TYPES = new LoaderType[] { LoaderType.NEVER, LoaderType.ONCE,
            LoaderType.ALWAYS };

    static final String TAG = AsyncImageView.class.getSimpleName();

    /**
     * Fixed on each loadImage call with a non-blank URL, and it decides which kind of inner view
     * setImage creates the first time.
     */
    public boolean isGif = false;
    /**
     * When positive, setImage passes the bitmap through ImageUtils.cropToRoundedRect with this
     * value and the target size.
     */
    public int sampleSize = 0;
    Context context = null;
    String imageURL = null;
    LinearLayout progressContainer = null;
    /**
     * Stays null until the first setImage call, so loadImage and setImage read a null here as
     * "first load".
     */
    ImageView imageView = null;

    private boolean imageLoaded = false;
    private ImageListener listener;

    public boolean cacheable = true;
    private ImageView.ScaleType scaleType = null;
    private Drawable dummy = null;
    private LoaderType loaderType = null;
    /**
     * Created with the default Handler constructor, so messages run on the thread that built this
     * view.
     */
    private Handler handler = new ImageLoadHandler(this);

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // The second argument sets the default style attribute, and the attribute ids come from
        // the library's ResourceIds.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.AsyncImageView, defStyle, 0);

        this.cacheable = a.getBoolean(ResourceIds.AsyncImageView_cachable, true);
        int scaleTypeIdx = a.getInt(ResourceIds.AsyncImageView_scaleType, -1);
        // A value of -1 means the attribute is absent, which leaves the field null, and setImage
        // then falls back to FIT_CENTER.
        this.scaleType = scaleTypeIdx >= 0 ? SCALE_TYPES[scaleTypeIdx] : null;
        this.dummy = a.getDrawable(ResourceIds.AsyncImageView_dummy);
        int loaderTypeIdx = a.getInt(ResourceIds.AsyncImageView_loaderType, -1);
        // Without the attribute, the loader type defaults to ALWAYS.
        this.loaderType = loaderTypeIdx >= 0 ? LOADER_TYPES[loaderTypeIdx] : LoaderType.ALWAYS;

    }

    /**
     * A blank URL starts no download and leaves isDownloaded false, so only the dummy image is
     * shown.
     */
    private void loadImage(String url, boolean force) {
        boolean showProgress = false;
        boolean isDownloaded = false;
        // True before the first load, and this decides what the ONCE loader type shows.
        boolean isFirst = (imageView == null);
        if (StringUtils.isNotBlank(url)) {
            // Gif support
            isGif = ImageDownloader.toCacheFileName(url).toLowerCase().endsWith("gif")
                    || ImageDownloader.toCacheFileName(url).toLowerCase().endsWith("gif/");

            isDownloaded = isCached(url);
            // A cached file is used directly only when caching is on. Otherwise a new download
            // starts even if a file already exists.
            if (cacheable && isDownloaded) {
                showProgress = false;
            } else {
                // For example, with ONCE, a file that is not cached and a second call, no spinner
                // is shown, although the download still starts.
                showProgress = force || (!isDownloaded
                        && (loaderType == LoaderType.ALWAYS || (loaderType == LoaderType.ONCE && isFirst)));
                download(url);
            }
        }
        // Saved before the download finishes. The handler later loads whatever URL is stored here,
        // so the most recent call wins.
        imageURL = url;
        if (isDownloaded) {

            setImage(url);
            if (listener != null)
                listener.onImageLoaded(url);
        } else {
            setImage(null);
        }
        if (showProgress) {
            if (progressContainer == null) {
                // A view wider than 150 px gets the normal spinner, and a smaller one gets the
                // small spinner.
                ProgressBar p = getWidth() > 150 ? new ProgressBar(context, null, android.R.attr.progressBarStyle)
                        : new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
                p.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                progressContainer = new LinearLayout(context);
                progressContainer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                progressContainer.setGravity(Gravity.CENTER);
                progressContainer.addView(p);
                // Added after the image view, so the FrameLayout draws it on top.
                addView(progressContainer);
            }
            progressContainer.setVisibility(View.VISIBLE);

        } else {
            if (progressContainer != null)
                progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only checks that the cache file exists, not whether it is complete or can be decoded.
     */
    private boolean isCached(String url) {
        File toCheck = ImageDownloader.getCacheFile(getContext(), url);
        return toCheck.exists();
    }

    /**
     * Each call starts its own thread, and the downloader reports back to this view through
     * onImageLoaded or onImageError.
     */
    private void download(String url) {
        ImageDownloader downloader = new ImageDownloader(getContext(), url, isGif, this);
        new Thread(downloader).start();
    }

    final void setImage(String url) {
        try {
            boolean isFirst = imageView == null;
            // This block runs only once per view. removeAllViews clears any children that existed
            // before the image view.
            if (imageView == null) {
                removeAllViews();
                if (isGif) {
                    imageView = new GifImageView(context);
                    imageView.setAdjustViewBounds(true);
                } else
                    imageView = new ImageView(context);
                // Copies the outer view's width and height. If the outer view has no layout params
                // yet, this throws, and the exception is logged by the catch below.
                imageView
                        .setLayoutParams(new LayoutParams(getLayoutParams().width, getLayoutParams().height));
                imageView.setScaleType(this.scaleType != null ? this.scaleType
                        : ImageView.ScaleType.FIT_CENTER);
                addView(imageView);
            }
            if (url == null) {
                // Uses the same rule as the spinner in loadImage: ONCE shows the dummy only before
                // the first image view exists.
                if (loaderType == LoaderType.ALWAYS || (loaderType == LoaderType.ONCE && isFirst)) {
                    imageView.setImageDrawable(dummy);
                }
                imageLoaded = false;
            } else {
                Bitmap b = null;
                ViewGroup.LayoutParams lp = null;
                if (isGif) {
                    File file = ImageDownloader.getCacheFile(getContext(), url);
                    if (file != null) {
                        // A GIF is decoded from the cache file by the GifImageView, which also
                        // starts its animation. Its first frame is used only for sizing.
                        InputStream is = new BufferedInputStream(new FileInputStream(file));
                        GifImageView v = (GifImageView) imageView;
                        b = v.decode(is);
                        lp = imageView.getLayoutParams();
                        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                            lp.height = DisplayUtils.fitBitmapHeight(getContext(), b);
                        }
                    }
                } else {
                    b = loadBitmap(url);
                    if (b != null) {
                        lp = imageView.getLayoutParams();
                        imageView.setImageBitmap(
                                sampleSize > 0 ? ImageUtils.cropToRoundedRect(b, sampleSize, lp.width, lp.height) : b);
                        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                            // The height is held at 0 until AdjustHeightTask, posted to run later,
                            // computes it from the bitmap.
                            lp.height = 0;
                            post(new AdjustHeightTask(this, b));
                        }
                    }
                }
                if (lp != null) {
                    // Turns off adjustViewBounds, which is set when a GifImageView is created, so
                    // that the explicit height stays in effect.
                    imageView.setAdjustViewBounds(false);
                    imageView.setLayoutParams(lp);
                }
                imageLoaded = true;
            }
        } catch (Exception ex) {
            Logger.errorWithThrowable(TAG, "can't set image: " + ex.getLocalizedMessage(), ex);
        }
    }

    @Override
    public void onImageLoaded(String imageURL) {

        // Message 0 makes the handler load the stored URL. The listener is called here on the
        // callback's thread, not through the handler.
        handler.sendEmptyMessage(0);
        if (listener != null)
            listener.onImageLoaded(imageURL);
    }

    @Override
    public void onImageError(String imageURL) {
        // Message 1 only hides the spinner and leaves the current image or dummy in place.
        handler.sendEmptyMessage(1);
        if (listener != null)
            listener.onImageError(imageURL);
    }

    /**
     * Decodes the file in the app's private files directory that is named by toCacheFileName. It
     * returns null for a null URL, a missing file or any exception.
     */
    public Bitmap loadBitmap(String url) {
        Bitmap result = null;
        try {
            if (url != null) {
                String name = ImageDownloader.toCacheFileName(url);
                result = BitmapFactory.decodeFile(getContext().getFileStreamPath(name).getPath());

            }
        } catch (Exception ex) {
            Logger.error(TAG, "Exception " + ex.getLocalizedMessage());
        }
        return result;
    }

    public String getImageURL() {
        return imageURL;
    }

    /**
     * Read only by the next loadImage call.
     */
    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public void setDummy(Drawable image) {
        this.dummy = image;
    }

    /**
     * Loads without forcing the spinner, so the loader type alone decides whether it appears.
     */
    public void setImageURL(String url) {
        loadImage(url, false);
    }

    public void setOnImageLoadedListener(ImageListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only when the inner image view is created, so it has no effect after the first
     * setImage call.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

}
