/*
 * Tests push handling against the station server. The registration the app sent at startup is
 * looked up among those the server records, and a push is simulated by sending the GCM receive
 * broadcast and handing the started intent to a bound GcmIntentService by hand. Tests that build
 * MainActivity keep its controller in screen so that leave can pause it and destroy the player.
 * shown counts notifications by title, so a duplicate shows up as a count of 2.
 */
package com.pelrivo.android.bbradio.library.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.pelrivo.android.bbradio.bbradio.AppStart;
import com.pelrivo.android.bbradio.library.LibraryApplication;
import com.pelrivo.android.bbradio.library.activity.MainActivity;
import com.pelrivo.android.library.playservices.gcm.GcmMessageListener;
import com.pelrivo.android.library.playservices.gcm.GcmRegistrar;
import com.pelrivo.android.library.service.ExoPlayerService;
import com.pelrivo.android.library.util.Preferences;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import station.Host;

/** Push registration with the backend and push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The action of an incoming GCM message; push sends it and then skips started services until
     * one carries it.
     */
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    @ClassRule
    public static final Host.Station STATION = new Host.Station();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Set together with screen in both tests that build it, so checking screen alone in leave
     * keeps player non-null there.
     */
    private ExoPlayerService player;
    private ActivityController<MainActivity> screen;

    /** The user leaves and Android destroys the service: no late load or stream reaches the next test. */
    @After
    public void leave() {
        // Tests that never built the screen have nothing to pause or destroy.
        if (screen != null) {
            screen.pause();
            player.onDestroy();
        }
    }

    /** The registration that the launch sent; the id is kept for this app version only. */
    private Map<String, String> launchRegistration() throws Exception {
        // Waits for a non-empty stored id and for the server to have received a registration
        // carrying it as pushkey; both happen asynchronously after startup.
        Host.waitFor(() -> !GcmRegistrar.getRegistrationId(app).isEmpty() && STATION.server.registrations.stream()
                .anyMatch(fields -> GcmRegistrar.getRegistrationId(app).equals(fields.get("pushkey"))));
        return STATION.server.registrations.stream()
                .filter(fields -> GcmRegistrar.getRegistrationId(app).equals(fields.get("pushkey"))).findFirst().get();
    }

    @Test
    public void launchRegistersWithGcmAndPostsTheFourFieldsToThePushUrl() throws Exception {
        Map<String, String> fields = launchRegistration();
        // The id comes back with the sender-bbradio: prefix.
        assertTrue(fields.get("pushkey").startsWith("sender-bbradio:"));
        // devkey is the UNIQUE_ID preference; reg_main 1 means push on and debug 0 a non-debug
        // registration.
        assertEquals(Preferences.getString(app, "UNIQUE_ID"), fields.get("devkey"));
        assertEquals("1", fields.get("reg_main"));
        assertEquals("0", fields.get("debug"));
        assertTrue(com.pelrivo.android.bbradio.library.gcm.GcmRegistrar.isPushEnabled(app));
    }

    @Test
    public void aNewAppVersionDropsTheStoredRegistrationId() throws Exception {
        String id = launchRegistration().get("pushkey");
        // A stored version other than the running one, 1 here, makes getRegistrationId return
        // empty; setting 1 again brings the old id back.
        Preferences.setInt(app, "APP_VERSION", 0);
        assertEquals("", GcmRegistrar.getRegistrationId(app));
        Preferences.setInt(app, "APP_VERSION", 1);
        assertEquals(id, GcmRegistrar.getRegistrationId(app));
    }

    /** GCM's broadcast reaches the receiver, which starts the service; the host hands it the intent. */
    private void push(GcmIntentService service, String title, String message) throws Exception {
        // Ordered broadcast with no permission; idling lets the receiver run and start the
        // service.
        app.sendOrderedBroadcast(new Intent(RECEIVE).putExtra("title", title).putExtra("message", message), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Services started earlier, such as the player, are skipped until the one with the receive
        // action.
        while (!RECEIVE.equals(started.getAction())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the intent is delivered by hand with flags 0 and
        // start id 1.
        service.onStartCommand(started, 0, 1);
    }

    private long shown(String title) {
        return shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))).count();
    }

    @Test
    public void aPushGoesToTheMainScreenOnceAsADialogInFrontOrElseAsANotificationThatOpensIt() throws Exception {
        player = AppStart.bind(ExoPlayerService.class);
        GcmIntentService service = AppStart.bind(GcmIntentService.class);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Idling first lets the activity's startup work run before the push.
        shadowOf(Looper.getMainLooper()).idle();
        push(service, "News", "Concert tonight");
        // The first push gives one News notification; the same push again, after 300 ms for late
        // work, adds none.
        Host.waitFor(() -> shown("News") == 1);
        push(service, "News", "Concert tonight");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown("News"));

        // Without the screen as a listener, the push shows as a dialog.
        service.removeListener(main);
        push(service, "Traffic", "Jam ahead");
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Jam ahead", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // After deactivate the push becomes a notification whose tap opens MainActivity with the
        // message as an extra.
        LibraryApplication.deactivate();
        push(service, "Weather", "Sunny");
        Host.waitFor(() -> shown("Weather") == 1);
        // Reads the notification posted under id 1 and the intent its content PendingIntent holds.
        Notification notification = shadowOf(notifications).getNotification(1);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Sunny", opens.getStringExtra("message"));
    }

    @Test
    public void aListenerThatLeavesWhileAPushIsHandledSkipsNoOther() throws Exception {
        player = AppStart.bind(ExoPlayerService.class);
        GcmIntentService service = AppStart.bind(GcmIntentService.class);
        // Removes itself during dispatch and returns false; the screen, added after it, must still
        // get the push.
        service.addListener(new GcmMessageListener() {
            public boolean onMessage(String messageType, Bundle extras) {
                service.removeListener(this);
                return false;
            }
        });
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        push(service, "Radio", "New show");
        // The push still reaches its handling and yields one Radio notification.
        Host.waitFor(() -> shown("Radio") == 1);
    }
}
