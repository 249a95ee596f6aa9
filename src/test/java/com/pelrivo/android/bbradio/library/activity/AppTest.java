/*
 * Checks the main screen's jobs end to end under Robolectric. The class rule runs one station
 * server for all tests; before each test fresh player and push services are bound, and after it
 * the player is destroyed. start builds MainActivity and waits until the first track's title
 * shows, so each test begins with the channels and tracks loaded. The assertions read views by id,
 * the activities and services the shadow application recorded, and the shadow notification
 * manager.
 */
package com.pelrivo.android.bbradio.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivo.android.bbradio.bbradio.AppStart;
import com.pelrivo.android.bbradio.library.R;
import com.pelrivo.android.bbradio.library.ResourceIds;
import com.pelrivo.android.bbradio.library.data.Channel;
import com.pelrivo.android.bbradio.library.gcm.GcmIntentService;
import com.pelrivo.android.library.service.ExoPlayerService;
import com.pelrivo.android.library.widget.AsyncImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import station.Host;

/** The app's jobs on its screens, against the station stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * One server for the whole class; the imprint test reads the registrations it records.
     */
    @ClassRule
    public static final Host.Station STATION = new Host.Station();

    private final Application app = RuntimeEnvironment.getApplication();
    private ExoPlayerService player;

    @Before
    public void bindServices() {
        // Kept to query the playing media and its foreground notification.
        player = AppStart.bind(ExoPlayerService.class);
        AppStart.bind(GcmIntentService.class);
    }

    /** Android destroys the service with the app: its stream reports nothing into the next test. */
    @After
    public void destroyPlayer() {
        player.onDestroy();
    }

    private MainActivity start(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Host.waitFor polls until the condition holds; Morning Light is the first track in the
        // backend data, so the channel and track loads have reached the screen.
        Host.waitFor(() -> "Morning Light".equals(text(main, ResourceIds.activity_main_song)));
        return main;
    }

    private static String text(MainActivity main, int id) {
        return String.valueOf(((TextView) main.findViewById(id)).getText());
    }

    @Test
    public void launchShowsTheSplashForThreeSecondsThenTheMainScreen() {
        // The player service must already have been started before the splash exists, since
        // binding does not start it.
        assertEquals(ExoPlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // 2900 ms is just short of the splash's three seconds, so nothing has started; the next
        // 100 ms reaches 3000 ms and the main activity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void channelListIsAPagerOfCoversAndNowPlayingShowsTheTrackWithItsShopLinks() throws Exception {
        MainActivity main = start(null);
        // The backend lists Main Channel, Hits and Oldies in that order, which the other tests
        // rely on.
        assertEquals(3, main.channels.size());
        assertEquals("Main Channel", text(main, ResourceIds.activity_main_program));
        assertEquals("The Early Birds", text(main, ResourceIds.activity_main_artist));
        // The cover comes from its URL; a channel without one shows its bundled drawable.
        boolean cover = false;
        boolean bundled = false;
        // Child 0 of the pager holds the cover pages.
        View pager = ((android.view.ViewGroup) main.channelPager).getChildAt(0);
        for (int i = 0; i < ((android.view.ViewGroup) pager).getChildCount(); i++) {
            View page = ((android.view.ViewGroup) pager).getChildAt(i);
            cover |= page instanceof AsyncImageView;
            // A page that is not an AsyncImageView must be an ImageView, or the cast throws.
            bundled |= !(page instanceof AsyncImageView)
                    && shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId() == R.drawable.channel_hits;
        }
        assertTrue(cover && bundled);

        View amazon = main.findViewById(ResourceIds.activity_main_icon_amazon);
        assertEquals(View.VISIBLE, amazon.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(ResourceIds.activity_main_icon_itunes).getVisibility());
        // Only shops the track links to get a visible icon; the others are GONE.
        assertEquals(View.GONE, main.findViewById(ResourceIds.activity_main_icon_google).getVisibility());
        amazon.performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The shop search URL carries the title with its space encoded as +.
        assertEquals("http://www.amazon.de/s?k=Morning+Light", browser.getDataString());
    }

    @Test
    public void tappingBesideThePagerSelectsTheNeighbourChannelWhoseCoverPlaysIt() throws Exception {
        MainActivity main = start(null);
        View pager = ((android.view.ViewGroup) main.channelPager).getChildAt(0);
        // 5 px right of the current page lands on the neighbour beside it.
        float x = pager.getRight() + 5;
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point form a tap, not a drag.
        main.channelPager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        main.channelPager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        // The host draws frames, which run the pager's scroll to its end.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each, 960 ms of looper time in all.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.channelPager.draw(canvas);
        }
        // The program name changes with the page at once; the new track's title comes from a later
        // load, hence the wait.
        assertEquals("Hits", text(main, ResourceIds.activity_main_program));
        Host.waitFor(() -> "Summer Nights".equals(text(main, ResourceIds.activity_main_song)));
        assertEquals(View.GONE, main.findViewById(ResourceIds.activity_main_icon_amazon).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(ResourceIds.activity_main_icon_itunes).getVisibility());
        // Tapping a cover plays the selected channel: Hits has no AAC stream, so its MP3 one.
        ((android.view.ViewGroup) pager).getChildAt(0).performClick();
        // The media info's text begins with the stream URL.
        assertTrue(player.getCurrentMediaInfo().toString().startsWith("http://webplayer.station.example/stream/hits.mp3"));

        // A reload with the same list keeps the selection; a changed list starts at its first channel.
        List<Channel> reloaded = new ArrayList<>(main.channels);
        // A copy holds equal channels, as channels compare by key, so Hits stays selected.
        main.onChannelsLoaded(new ArrayList<>(reloaded));
        assertEquals("Hits", text(main, ResourceIds.activity_main_program));
        Collections.reverse(reloaded);
        main.onChannelsLoaded(reloaded);
        // Reversing Main Channel, Hits, Oldies puts Oldies first, and the changed order counts as
        // a changed list.
        assertEquals("Oldies", text(main, ResourceIds.activity_main_program));
    }

    @Test
    public void theFirstTrackPlaysTheAacStreamAndTheButtonStopsIt() throws Exception {
        MainActivity main = start(null);
        View button = main.findViewById(ResourceIds.activity_main_player_control);
        // Playback starts without a tap; the foreground notification shows it has begun.
        Host.waitFor(() -> shadowOf(player).getLastForegroundNotification() != null);
        assertTrue(button.isSelected());
        assertTrue(player.getCurrentMediaInfo().toString().startsWith("http://webplayer.station.example/stream/main.aac"));
        assertEquals("Now playing", shadowOf(player).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        button.performClick();
        assertFalse(button.isSelected());
        // Stopping also leaves the foreground and clears the current media.
        assertTrue(shadowOf(player).isForegroundStopped());
        assertNull(player.getCurrentMediaInfo());
    }

    @Test
    public void imprintShowsTheVersionSwitchesPushAndClosesByButtonOrBack() throws Exception {
        MainActivity main = start(null);
        View layer = main.findViewById(ResourceIds.activity_main_imprint_layer);
        main.findViewById(ResourceIds.activity_main_imprint).performClick();
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals("Version 1.0", text(main, ResourceIds.include_imprint_version));
        CheckBox push = main.findViewById(ResourceIds.include_imprint_push_notification_check_box);
        // Push is on after the launch registration.
        assertTrue(push.isChecked());
        push.performClick();
        // Unchecking sends a new registration with reg_main 0, found among those the server
        // records.
        Host.waitFor(() -> STATION.server.registrations.stream().anyMatch(fields -> "0".equals(fields.get("reg_main"))));

        main.findViewById(ResourceIds.include_imprint_close_imprint).performClick();
        assertEquals(View.GONE, layer.getVisibility());
        main.findViewById(ResourceIds.activity_main_imprint).performClick();
        // The first back closes the open imprint and keeps the activity; only the second back
        // finishes it.
        main.onBackPressed();
        assertEquals(View.GONE, layer.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPushInTheLaunchIntentIsShownOnce() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra("title", "News").putExtra("message", "Concert tonight");
        // news counts every notification titled News, so a second start that posted again under
        // another id would give 2.
        start(intent);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, news(manager));
        start(intent);
        assertEquals(1, news(manager));
    }

    private static long news(NotificationManager manager) {
        return shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "News".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))).count();
    }
}
