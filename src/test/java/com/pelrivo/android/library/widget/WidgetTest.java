/*
 * Exercises the library's widgets in Robolectric with native graphics, so downloaded images decode
 * to real pixels. A class-wide local server serves a PNG cover read from the station data folder
 * and a two-frame GIF built from hex. The image tests watch AsyncImageView's spinner container and
 * inner image view, wait on the main looper with Host.waitFor, and check the disk cache. Other
 * tests check that a typeface path attribute loads a font from the assets. They also check that
 * the volume bar writes the music stream volume and, while polling, follows changes made
 * elsewhere.
 */
package com.pelrivo.android.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pelrivo.android.library.R;
import com.pelrivo.android.library.util.ImageDownloader;
import com.pelrivo.android.library.util.ImageListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import station.Host;

/** The library's widgets: the image view, the text view's typeface and the volume bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    /** Two frames of one pixel, 100 ms each. */
    private static final byte[] GIF = bytes("47494638396101000100800000000000ffffff"
            + "21f904000a0000002c00000000010001000002024401002"
            + "1f904000a0000002c00000000010001000002024401003b");

    /**
     * Static, so the first image test can stop it and start a replacement that later tests use.
     */
    private static HttpServer server;

    /**
     * Turns each pair of hex digits into one byte; parseInt gives 0 to 255 and the cast wraps
     * values above 127, so "ff" becomes -1. A trailing odd digit is dropped because the length is
     * halved with rounding down.
     */
    private static byte[] bytes(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    @BeforeClass
    public static void serve() throws Exception {
        // The path is relative to the working directory of the test run.
        server = Host.serve(Map.of("/cover.png", Files.readAllBytes(Paths.get("stubs/backend/covers/main.png")),
                "/anim.gif", GIF));
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each view is 64 by 64 with a grey ColorDrawable placeholder, which the assertions detect by
     * its class.
     */
    private AsyncImageView imageView() {
        AsyncImageView view = new AsyncImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        view.setDummy(new ColorDrawable(0xFF888888));
        return view;
    }

    @Test
    public void asyncImageViewShowsThePlaceholderAndASpinnerUntilTheDownloadThenTheCachedImage() throws Exception {
        AsyncImageView view = imageView();
        String url = Host.url(server, "/cover.png");
        view.setImageURL(url);
        // Right after setImageURL the spinner shows and the placeholder is drawn, before any bytes
        // arrive.
        assertEquals(View.VISIBLE, view.progressContainer.getVisibility());
        assertTrue(view.imageView.getDrawable() instanceof ColorDrawable);
        Host.waitFor(() -> view.progressContainer.getVisibility() == View.GONE);
        // Decodes the same URL again to check the pixels of the downloaded cover.
        assertEquals(0xFF2255AA, view.loadBitmap(url).getPixel(4, 4));
        assertNotSame(view.imageView.getDrawable().getClass(), ColorDrawable.class);
        // The download is written to the cache file that ImageDownloader names for this URL.
        assertTrue(ImageDownloader.getCacheFile(context, url).exists());

        // A second view takes the image from the disk cache, at once and without a spinner.
        server.stop(0);
        AsyncImageView cached = imageView();
        cached.setImageURL(url);
        // A null spinner container shows that no spinner was set up for the cache hit.
        assertNull(cached.progressContainer);
        assertNotNull(cached.imageView.getDrawable());
        assertNotSame(cached.imageView.getDrawable().getClass(), ColorDrawable.class);
        // The replacement serves only the GIF, on a new free port, which is enough for the later
        // GIF test.
        server = Host.serve(Map.of("/anim.gif", GIF));

        // Clearing the URL returns the view to its placeholder.
        cached.setImageURL(null);
        assertTrue(cached.imageView.getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void anImageThatDoesNotDecodeIsAnError() throws Exception {
        // A separate server answers text under an image path, so the download succeeds but
        // decoding fails.
        HttpServer text = Host.serve(Map.of("/broken.png", "no image".getBytes()));
        AsyncImageView view = imageView();
        List<String> results = new CopyOnWriteArrayList<>();
        view.setOnImageLoadedListener(new ImageListener() {
            public void onImageLoaded(String url) {
                results.add("loaded");
            }

            public void onImageError(String url) {
                results.add("error");
            }
        });
        view.setImageURL(Host.url(text, "/broken.png"));
        Host.waitFor(() -> !results.isEmpty());
        text.stop(0);
        // Exactly one callback arrives, the error, and no "loaded".
        assertEquals("[error]", results.toString());
        assertTrue(view.imageView.getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void asyncImageViewAnimatesAGif() throws Exception {
        AsyncImageView view = imageView();
        view.setImageURL(Host.url(server, "/anim.gif"));
        // The view swaps its inner image view for a GifImageView; a first frame means decoding has
        // finished.
        Host.waitFor(() -> view.imageView instanceof GifImageView && ((GifImageView) view.imageView).frame != null);
        GifImageView gif = (GifImageView) view.imageView;
        assertEquals(2, gif.decoder.getFrameCount());
        // The delay of the second frame, in milliseconds, as written in the GIF.
        assertEquals(100, gif.decoder.getDelay(1));
        Bitmap first = gif.frame;
        // The animation replaces the frame bitmap, so a new reference shows that it advanced.
        Host.waitFor(() -> gif.frame != first);
        gif.animating = false;
    }

    @Test
    public void textViewTakesItsTypefaceFromTheAssets() {
        TextView plain = new TextView(context);
        TextView styled = new TextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.typefacePath, "fonts/typeface.ttf").build());
        assertNotNull(styled.getTypeface());
        // The attribute's font must replace the default typeface that a plain view has.
        assertTrue(styled.getTypeface() != plain.getTypeface());
    }

    @Test
    public void volumeBarSetsTheMusicVolumeAndFollowsOutsideChanges() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        VolumeControl bar = new VolumeControl(context);
        bar.onProgressChanged(bar, 50, true);
        // A user change to progress 50 sets the volume to half the maximum rounded up; with a
        // maximum of 15, for example, that is ceil(15 * 0.5) = 8.
        assertEquals((int) Math.ceil(max * 0.5), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        bar.onProgressChanged(bar, 10, false);
        // A change not made by the user leaves the volume alone.
        assertEquals((int) Math.ceil(max * 0.5), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        bar.startPolling();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        // Advancing the main looper's clock by 500 ms lets the polling read the new volume, and
        // full volume shows as progress 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(100, bar.getProgress());
        bar.stopPolling();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After stopPolling, a second of looper time brings no update, so the bar keeps 100.
        assertEquals(100, bar.getProgress());
    }
}
