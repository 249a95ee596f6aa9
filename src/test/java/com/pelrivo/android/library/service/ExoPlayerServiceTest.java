/*
 * Drives one playback service per test against local HTTP servers and checks the words its
 * playback listener reports. Each test registers the listener and gives media through setMedia,
 * and plays either directly or through a media-button intent. It then runs the main looper with
 * Host.waitFor until the expected word arrives, and the @After method destroys the service. One
 * server, started once per class, answers HLS, DASH and Smooth Streaming manifests and raw bytes,
 * while the class rule starts the station server. Audio focus is checked through Robolectric's
 * audio manager shadow, which records abandoned focus listeners and sets the answer to the next
 * focus request.
 */
package com.pelrivo.android.library.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import station.Host;

/** The player service: content types, media buttons, audio focus. */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerServiceTest {

    /**
     * Its path lies under the station's /stream/ prefix, which answers audio bytes until the
     * listener hangs up, so playback keeps running while buttons and focus changes arrive.
     */
    private static final String LIVE = "http://webplayer.station.example/stream/main.mp3";

    @ClassRule
    public static final Host.Station STATION = new Host.Station();
    private static HttpServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        // The Smooth Streaming URL template, filled with bitrate 128000 and start time 0, gives
        // exactly the fragment path served below. The DASH base URL "audio", taken relative to the
        // manifest, names /audio. Any other path gets 404.
        server = Host.serve(Map.of(
                "/master.m3u8", ("#EXTM3U\n#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"de\",URI=\"de.m3u8\"\n"
                        + "#EXT-X-STREAM-INF:BANDWIDTH=128000\nmedia.m3u8\n").getBytes(StandardCharsets.UTF_8),
                "/manifest.mpd", "<MPD><Period><BaseURL>audio</BaseURL></Period></MPD>".getBytes(StandardCharsets.UTF_8),
                "/ss/Manifest", ("<SmoothStreamingMedia><StreamIndex Type=\"audio\" Url=\"QualityLevels({bitrate})/Fragments(audio={start time})\">"
                        + "<QualityLevel Bitrate=\"128000\"/></StreamIndex></SmoothStreamingMedia>").getBytes(StandardCharsets.UTF_8),
                "/ss/QualityLevels(128000)/Fragments(audio=0)", new byte[4096],
                "/audio", new byte[4096]));
    }

    @AfterClass
    public static void stopServers() {
        server.stop(0);
    }

    private final ExoPlayerService service = Robolectric.buildService(ExoPlayerService.class).create().get();
    /**
     * Listener callbacks add to it while test code reads and clears it; a copy-on-write list lets
     * both go ahead without a lock.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);

    private final PlaybackListener listener = new PlaybackListener() {
        public void onError(int what, int extra) {
            events.add("error");
        }

        public void onCompletion() {
            events.add("completion");
        }

        public void onReset() {
            events.add("reset");
        }

        public void onPlaybackPaused() {
            events.add("pause");
        }

        public void onPlaybackStarted() {
            events.add("started");
        }
    };

    /** Android destroys the service with the app: its stream reports nothing into the next test. */
    @After
    public void destroyService() {
        service.onDestroy();
    }

    /**
     * The listener is registered before each media, so every item's events land in events; the
     * media carries a notification with an activity class and a small-icon id.
     */
    private void setMedia(String url, ContentType type) {
        service.registerListener(listener);
        service.setMediaInfo(new MediaInfoBuilder(url).setAudio(true).setContentType(type)
                .setNotification(new NotificationInfoBuilder("Now playing", "bbradio").setSmallIcon(1)
                        .setActivity(Activity.class).build())
                .build());
    }

    /**
     * Delivers a key-down media-button event the way the system starts the service, through
     * onStartCommand with no flags and start id 1.
     */
    private void press(int keyCode) {
        service.onStartCommand(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)), 0, 1);
    }

    /**
     * Clearing after the wait leaves only later events for the next check.
     */
    private void playUntil(String event) throws Exception {
        service.play();
        Host.waitFor(() -> events.contains(event));
        events.clear();
    }

    @Test
    public void everyContentTypeOpensItsStreamAndAFailedOneReportsAnError() throws Exception {
        // Each row holds a path, a content type and the expected word. A 404 path, or bytes that
        // are no manifest of the declared type, must end in "error". The last row checks that
        // playback still starts after the failures.
        String[][] media = {{"/master.m3u8", "HLS", "started"}, {"/manifest.mpd", "DASH", "started"},
                {"/ss/Manifest", "SS", "started"}, {"/audio", "OTHER", "started"}, {"/missing", "OTHER", "error"},
                {"/missing.m3u8", "HLS", "error"}, {"/audio", "DASH", "error"}, {"/audio", "SS", "error"},
                {"/audio", "OTHER", "started"}};
        // After a failed stream or manifest the next media plays with no reset in between.
        for (String[] item : media) {
            setMedia(Host.url(server, item[0]), ContentType.valueOf(item[1]));
            playUntil(item[2]);
            if (item[2].equals("started")) {
                // Reset stops the running stream before the next media is set.
                service.reset();
            }
        }
    }

    @Test
    public void mediaButtonsPlayAndStop() throws Exception {
        setMedia(LIVE, ContentType.OTHER);
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        Host.waitFor(() -> events.contains("started"));
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        // Non-resumable media ends on pause: the service resets, leaves the foreground and drops
        // its media info.
        assertTrue(events.contains("reset"));
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(service.getCurrentMediaInfo());

        // Resumable media is paused and kept.
        service.setMediaInfo(new MediaInfoBuilder(LIVE).setAudio(true).setContentType(ContentType.OTHER).setResumable(true).build());
        events.clear();
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        Host.waitFor(() -> events.contains("started"));
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        // The exact list shows that resumable media pauses without a reset.
        assertEquals(List.of("started", "pause"), events);
        assertNotNull(service.getCurrentMediaInfo());
    }

    @Test
    public void audioFocusDucksPausesResumesAndStops() throws Exception {
        ShadowAudioManager shadowAudio = shadowOf(audio);
        setMedia(LIVE, ContentType.OTHER);
        playUntil("started");

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking lowers the music volume by one step, here from 5 to 4, and the following gain
        // restores the 5.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A transient loss keeps the focus request, so the gain plays again.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(events.contains("reset"));
        // No listener was abandoned, so the focus request is still held.
        assertNull(shadowAudio.getLastAbandonedAudioFocusListener());
        events.clear();
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Host.waitFor(() -> events.contains("started"));

        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(events.contains("reset"));
        // A permanent loss abandons focus with the service itself as the listener.
        assertEquals(service, shadowAudio.getLastAbandonedAudioFocusListener());
        // Without a transient loss a gain does nothing.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertNull(service.getCurrentMediaInfo());

        // After a transient loss, a permanent loss, the pause button, or the user's play (refused
        // during the loss) and stop end the pause: the gain does nothing.
        events.clear();
        playUntil("started");
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // The permanent loss cancels the resume that the transient loss left pending.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertNull(service.getCurrentMediaInfo());
        playUntil("started");
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertNull(service.getCurrentMediaInfo());
        playUntil("started");
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // The next focus request is refused, so this play cannot take focus; the grant is restored
        // before the reset so that later requests succeed.
        shadowAudio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        service.play();
        shadowAudio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        service.reset();
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertNull(service.getCurrentMediaInfo());
    }

    @Test(expected = IllegalStateException.class)
    public void mediaWithoutUrlIsRefused() {
        // A builder with an empty URL refuses to build.
        new MediaInfoBuilder("").build();
    }
}
