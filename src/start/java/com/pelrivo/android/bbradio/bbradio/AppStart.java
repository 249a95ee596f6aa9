/*
 * Runs the whole app as one JUnit test: start wires services through bind, launches activities
 * through launch, advances time through run and samples the screen through print between steps.
 * run sleeps and idles the paused main looper by the same span, so replies from other threads and
 * scheduled callbacks share one clock. print keeps the last screen line and the notifications
 * already printed, so each change and each notification is written once.
 */
package com.pelrivo.android.bbradio.bbradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelrivo.android.bbradio.library.ResourceIds;
import com.pelrivo.android.bbradio.library.gcm.GcmIntentService;
import com.pelrivo.android.library.service.ExoPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import station.StationServer;

/**
 * Starts the app under Robolectric and plays the host's part, no more: it starts the station
 * stand-in, creates the services that the app starts and binds, launches the launcher activity
 * and, after the splash, the activity that it starts. It runs the main looper in real time for
 * -Dapp.seconds (30), printing what the main screen shows whenever that changes and each
 * notification posted, and at the end writes target/screenshot.png. It taps nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * ICONS[i] names the view at ICON_IDS[i]; both arrays must keep the same order and length.
     */
    private static final String[] ICONS = {"amazon", "google", "itunes", "wikipedia", "youtube"};
    private static final int[] ICON_IDS = {ResourceIds.activity_main_icon_amazon, ResourceIds.activity_main_icon_google,
            ResourceIds.activity_main_icon_itunes, ResourceIds.activity_main_icon_wikipedia,
            ResourceIds.activity_main_icon_youtube};

    /**
     * Starting empty makes the first sample always print, since every screen line begins with
     * "channel: ".
     */
    private String shown = "";
    /**
     * Keyed by object identity, so each posted Notification instance prints once however often the
     * manager lists it.
     */
    private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void start() throws Exception {
        // Serves the files under stubs/backend on port 80, started before the activities so their
        // loads find it.
        StationServer station = new StationServer(Paths.get("stubs/backend"), 80, 30000);
        // Binding comes before any launch so the activities' bindService calls get these binders.
        bind(ExoPlayerService.class);
        bind(GcmIntentService.class);

        Application app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next = null;
        // Polls in 100 ms steps until the splash starts its next activity, with no time limit.
        while (next == null) {
            run(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity main = launch(next);

        // Seconds from the app.seconds system property, 30 if unset; -Dapp.seconds=5 gives an end
        // 5000 ms from now.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("app.seconds", 30);
        while (System.currentTimeMillis() < end) {
            run(100);
            print(main);
        }
        View screen = main.getWindow().getDecorView();
        // At xhdpi (2 px per dp) the 360 × 640 dp screen of the qualifiers is 720 × 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream creates no directories, so target must exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("app: screenshot in target/screenshot.png");
        station.stop();
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("app: starts " + intent.getComponent().getClassName());
        // Builds whatever class the intent names; asSubclass throws ClassCastException if it is
        // not an Activity, and setup runs it through create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Creates the service and hands its binder to whoever binds it, as Android would. */
    public static <T extends Service> T bind(Class<T> type) {
        // Only created, never started; onBind(null) is called once here, so every bind gets this
        // same binder.
        T service = Robolectric.buildService(type).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, type), new ComponentName(app, type), service.onBind(null));
        return service;
    }

    /**
     * The sleep lets work on other threads advance in real time, then the main looper runs every
     * task that falls due within the same span.
     */
    private static void run(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void print(Activity main) {
        StringBuilder icons = new StringBuilder();
        for (int i = 0; i < ICONS.length; i++) {
            // Each icon id must exist in the main layout, or findViewById returns null and this
            // throws NullPointerException.
            if (main.findViewById(ICON_IDS[i]).getVisibility() == View.VISIBLE) {
                icons.append(' ').append(ICONS[i]);
            }
        }
        String now = "channel: " + text(main, ResourceIds.activity_main_program)
                + " | artist: " + text(main, ResourceIds.activity_main_artist)
                + " | title: " + text(main, ResourceIds.activity_main_song)
                + " | button: " + (main.findViewById(ResourceIds.activity_main_player_control).isSelected() ? "stop (playing)" : "play")
                + " | links:" + icons;
        // A line is printed only on change, not once per 100 ms step.
        if (!now.equals(shown)) {
            shown = now;
            System.out.println("screen: " + now);
        }
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // add is false for an instance printed before.
            if (notifications.add(notification)) {
                System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private static String text(Activity main, int id) {
        // String.valueOf turns a null text into "null".
        return String.valueOf(((TextView) main.findViewById(id)).getText());
    }
}
