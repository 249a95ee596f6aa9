/*
 * The main screen of the radio app. A channel pager, track info with cover and shop links, a play
 * button, volume control and an imprint overlay with a push toggle all sit here. While the
 * activity is resumed, two handlers poll: each channel list result schedules the next list load
 * after 60 s and asks for track info. Each track result is cached per channel key, shown when it
 * is for the current page, and schedules the next info load after 10 s. The player and push
 * services are bound in onStart and unbound in onStop. The player's callbacks keep the play
 * button's selected state in step with playback.
 */
package com.pelrivo.android.bbradio.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivo.android.bbradio.library.DrawableIds;
import com.pelrivo.android.bbradio.library.LayoutIds;
import com.pelrivo.android.bbradio.library.LibraryApplication;
import com.pelrivo.android.bbradio.library.ResourceIds;
import com.pelrivo.android.bbradio.library.StringIds;
import com.pelrivo.android.bbradio.library.data.Channel;
import com.pelrivo.android.bbradio.library.data.ChannelListCallback;
import com.pelrivo.android.bbradio.library.data.Track;
import com.pelrivo.android.bbradio.library.data.TrackListCallback;
import com.pelrivo.android.bbradio.library.util.CacheEntry;
import com.pelrivo.android.bbradio.library.util.ExpiringCache;
import com.pelrivo.android.bbradio.library.gcm.GcmIntentService;
import com.pelrivo.android.bbradio.library.gcm.GcmRegistrar;
import com.pelrivo.android.bbradio.library.widget.GalleryPagerWidget;
import com.pelrivo.android.library.playservices.gcm.GcmMessageListener;
import com.pelrivo.android.library.service.ContentType;
import com.pelrivo.android.library.service.ExoPlayerService;
import com.pelrivo.android.library.service.MediaInfo;
import com.pelrivo.android.library.service.MediaInfoBuilder;
import com.pelrivo.android.library.service.NotificationInfoBuilder;
import com.pelrivo.android.library.service.PlaybackListener;
import com.pelrivo.android.library.util.DisplayUtils;
import com.pelrivo.android.library.util.NotificationHelper;
import com.pelrivo.android.library.util.Preferences;
import com.pelrivo.android.library.widget.AsyncImageView;
import com.pelrivo.android.library.widget.VolumeControl;

import org.apache.commons.lang3.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Through these interfaces the activity receives pager changes, clicks, loader results, push
 * messages and player events all in one object.
 */
public class MainActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, TrackListCallback, ChannelListCallback, GcmMessageListener, PlaybackListener {
    static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Launches from history are only logged. Other intents with extras go to the notification
     * handling. The returned value is always null.
     */
    protected String handleIntent(Intent intent) {
        // intents relaunched from the recent apps list are not handled again
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            Log.i(TAG, "caught intent from history " + intent);
        } else if (intent != null && intent.getExtras() != null) {
            handleNotificationExtras(intent.getExtras());
        } else {
            Log.d(TAG, "no extras found " + intent);
        }
        return null;
    }

    /**
     * A local notification is shown only when both title and message are non-empty and the message
     * differs from the last one stored. A push that is delivered both by intent and by onMessage
     * is therefore shown once.
     */
    private String handleNotificationExtras(Bundle extras) {
        String message = extras.getString("message");
        String title = extras.getString("title");
        if (!StringUtils.isEmpty(message) && !StringUtils.isEmpty(title)) {
            if (!Preferences.hasKey(this, getString(StringIds.push_last_message)) || !Preferences.getString(this, getString(StringIds.push_last_message)).equals(message)) {
                NotificationHelper.showNotification(this, title, message, null);
                Preferences.setString(this, getString(StringIds.push_last_message), message);
            }
        }

        // The tablink extra is returned whether or not a notification was shown, and may be null.
        return extras.getString("tablink");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // a channel page was selected
    @Override
    public void onPageSelected(int position) {
        // The position is checked against the list size because the pager can report pages before
        // the list has changed. Without a list nothing happens.
        if (channels != null && position < channels.size()) {
            Channel channel = channels.get(position);
            programText.setText(channel.name);
            showChannelInfo(channel.key);
            // Removing pending messages first drops the delayed 10 s refresh, so selecting a page
            // triggers one immediate load for the new channel instead of an extra one.
            channelInfoHandler.removeMessages(1);
            channelInfoHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Every link icon is hidden first, so only the shown track's links are visible. With no cached
     * track, the texts and cover are cleared. Clearing the tags means a click on a hidden icon
     * opens nothing.
     */
    private void showChannelInfo(String channel) {
        CacheEntry trackInfoEntry = (CacheEntry) channelInfoCache.get(channel);
        Track trackInfo = trackInfoEntry != null ? (Track) trackInfoEntry.value : null;
        // Every icon is reset before the links are read. A track's links may be in any order, and
        // duplicate hosts simply set the same icon again.
        for (ImageView imageView : artImages) {
            imageView.setVisibility(View.GONE);
            imageView.setTag(null);
        }
        if (trackInfo == null) {
            coverImage.setImageURL(null);
            songText.setText(null);
            artistText.setText(null);

        } else {
            coverImage.setImageURL(trackInfo.cover);
            songText.setText(trackInfo.title);
            artistText.setText(trackInfo.artist);
            for (String link : trackInfo.links) {
                URL url;
                try {
                    url = new URL(link);
                    String host = url.getHost();
                    ImageView iconView = null;
                    // Only two hosts map to icons. Index 0 is amazon and index 2 is itunes, in the
                    // order artImages is filled in onCreate. Links to any other host leave every
                    // icon hidden.
                    if ("www.amazon.de".equals(host)) {
                        iconView = artImages[0];
                    } else if ("itunes.apple.com".equals(host)) {
                        iconView = artImages[2];
                    }
                    if (iconView != null) {
                        iconView.setTag(link);
                        iconView.setVisibility(View.VISIBLE);
                    }
                } catch (MalformedURLException ex) {
                    Log.w(TAG, "malformed url: " + link);
                }
            }
        }
    }

    /**
     * Both handlers are created with the activity and use message id 1. onPause removes that id to
     * stop polling.
     */
    private Handler channelListHandler = new ChannelListHandler(this);
    private Handler channelInfoHandler = new ChannelInfoHandler(this);

    @Override
    public void onTracksLoaded(String channel, List<Track> tracks) {
        // Results that arrive while paused are dropped and don't reschedule, so polling stops
        // until onResume starts it again.
        if (resumed) {
            CacheEntry trackInfoEntry = (CacheEntry) channelInfoCache.get(channel);
            Track trackInfo = trackInfoEntry == null ? null : (Track) trackInfoEntry.value;
            if (tracks == null) {
                Log.w(TAG, "could not load channel infos");
            } else if (tracks.isEmpty()) {
                Log.w(TAG, "currently channel list is empty");
            } else {
                // Only the first track of the list is cached and shown. The cache is written only
                // when it differs from the cached entry by equals, so an unchanged track doesn't
                // replace the stored entry.
                Track track = tracks.get(0);
                if (!track.equals(trackInfo)) {
                    Log.d(TAG, "update channel info to " + track);
                    channelInfoCache.put(channel, new CacheEntry(track));
                } else {
                    Log.d(TAG, "no change in current channel info");
                }
            }
            // The result may be for a channel that is no longer on screen. In that case it is
            // cached but not displayed.
            Channel currentChannelInfo = getCurrentChannel();
            if (currentChannelInfo != null && channel.equals(currentChannelInfo.key)) {
                showChannelInfo(currentChannelInfo.key);
            }
            // The 10 s delay is scheduled after failures and empty lists too, so a failed load is
            // retried.
            channelInfoHandler.sendEmptyMessageDelayed(1, 10000L);
        }

        // This is checked outside the resumed branch. The first track result after onCreate
        // presses the play button and starts the stream, unless onPause has cleared the flag
        // first.
        if (shouldPlay) {
            Log.i(TAG, "shouldPlay: true");
            shouldPlay = false;
            playerControl.setSelected(true);
            toggleStream();
        }

    }

    /**
     * The result is true when no list is held yet, when the sizes differ, or when any element
     * differs by equals at the same index. For example, old [a, b] and new [a, c] give true at
     * index 1. The same elements in the same order give false.
     */
    private boolean hasChannelListChanged(List<Channel> updatedList) {
        boolean hasChanged = false;
        // Because && binds tighter, a null current list returns true before size is read. The
        // caller never passes a null updatedList.
        if (channels == null && updatedList != null || channels.size() != updatedList.size()) {
            hasChanged = true;
        } else {
            for (int i = 0; i < updatedList.size(); i++) {
                if (!updatedList.get(i).equals(channels.get(i))) {
                    hasChanged = true;
                    break;
                }
            }
        }
        return hasChanged;
    }

    @Override
    public void onChannelsLoaded(List<Channel> channelsNew) {
        // Like onTracksLoaded, results after onPause are ignored and stop the 60 s polling chain.
        if (resumed) {
            if (channelsNew == null) {
                Log.w(TAG, "could not load channel list");
            } else if (hasChannelListChanged(channelsNew)) {
                channels = channelsNew;
                Resources resources = getResources();
                // Missing drawables named "channel_" plus the key are only logged. The list is
                // still used.
                for (Channel channel : channels) {
                    int icon = resources.getIdentifier("channel_" + channel.key, "drawable", getPackageName());
                    if (icon == 0) {
                        Log.w(TAG, "no channel image found for: " + channel.name + " (" + channel.key + ")");
                    }
                }
                // After a changed list the pager is rebuilt and page 0 is treated as selected,
                // which sets the program name and shows cached info for the first channel.
                channelPager.refresh();
                onPageSelected(0);
            } else {
                Log.d(TAG, "no change in channel list");
            }
            // This message is sent after every list result, whether it failed, changed or stayed
            // the same, and the list reload is rescheduled for 60 s.
            channelInfoHandler.sendEmptyMessage(1);
            channelListHandler.sendEmptyMessageDelayed(1, 60000L);
        }
    }

    @Override
    public boolean onMessage(String messageType, Bundle extras) {
        Log.d(TAG, "onMessageReceived: " + messageType + "; " + extras);
        // Push messages delivered while the activity listens go through the same duplicate check
        // as intent extras.
        handleNotificationExtras(extras);
        return true;
    }

    @Override
    public void onCompletion() {
        // The play button's selected state mirrors playback. Completion, error, reset and pause
        // all deselect it, and only a started playback selects it.
        playerControl.setSelected(false);
    }

    @Override
    public void onError(int what, int extra) {
        playerControl.setSelected(false);
    }

    @Override
    public void onReset() {
        playerControl.setSelected(false);
    }

    @Override
    public void onPlaybackStarted() {
        playerControl.setSelected(true);
    }

    @Override
    public void onPlaybackPaused() {
        playerControl.setSelected(false);
    }

    /**
     * This field is package-private because CoverLayoutTask resizes it.
     */
    AsyncImageView coverImage = null;

    //amazon, google, itunes, wikipedia, youtube
    private ImageView[] artImages = null;

    /**
     * The player is set and cleared by PlayerServiceConnection. It stays null until the service
     * binding delivers it, and every use checks for null.
     */
    ExoPlayerService player;
    private ImageButton playerControl = null;
    private TextView programText = null;
    private TextView artistText = null;
    private TextView songText = null;
    private CheckBox pushCheckBox = null;
    private VolumeControl volumeControl = null;
    /**
     * The pager and channels fields are package-private because ChannelInfoHandler reads the
     * current item and the list from them.
     */
    GalleryPagerWidget channelPager = null;
    private FrameLayout imprintLayer = null;
    /**
     * The list stays null until the first successful channel list load.
     */
    List<Channel> channels = null;
    /**
     * The map is raw-typed. It holds CacheEntry objects keyed by channel key, and both readers
     * cast the value to Track.
     */
    private Map channelInfoCache = null;

    private ServiceConnection playerConnection = new PlayerServiceConnection(this);

    GcmIntentService gcmService = null;
    private ServiceConnection gcmConnection = new GcmServiceConnection(this);

    /**
     * resumed is true only between onResume and onPause. It gates both loader callbacks.
     */
    private boolean resumed = false;
    /**
     * This flag asks the next track result to start playback. It is set in onCreate and cleared in
     * onPause or once used.
     */
    private boolean shouldPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelInfoCache = new ExpiringCache(300000L);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(LayoutIds.activity_main);

        coverImage = (AsyncImageView) findViewById(ResourceIds.activity_main_cover);
        artImages = new ImageView[]{
                (ImageView) findViewById(ResourceIds.activity_main_icon_amazon),
                (ImageView) findViewById(ResourceIds.activity_main_icon_google),
                (ImageView) findViewById(ResourceIds.activity_main_icon_itunes),
                (ImageView) findViewById(ResourceIds.activity_main_icon_wikipedia),
                (ImageView) findViewById(ResourceIds.activity_main_icon_youtube)};
        programText = (TextView) findViewById(ResourceIds.activity_main_program);
        artistText = (TextView) findViewById(ResourceIds.activity_main_artist);
        songText = (TextView) findViewById(ResourceIds.activity_main_song);
        playerControl = (ImageButton) findViewById(ResourceIds.activity_main_player_control);
        volumeControl = (VolumeControl) findViewById(ResourceIds.activity_main_player_volume);
        channelPager = (GalleryPagerWidget) findViewById(ResourceIds.activity_main_channels);
        imprintLayer = (FrameLayout) findViewById(ResourceIds.activity_main_imprint_layer);

        // The push check box lives inside the imprint layer.
        pushCheckBox = (CheckBox) imprintLayer.findViewById(ResourceIds.include_imprint_push_notification_check_box);
        pushCheckBox.setOnCheckedChangeListener(createPushCheckedListener());

        // The cover is scaled from a 256 by 256 reference to the screen width, with a 60 dp
        // argument. CoverLayoutTask may shrink it further.
        int coverHeight = DisplayUtils.scaleForScreenWidth(this, 256F, 256F, DisplayUtils.dpToPx(this, 60F));
        coverImage.getLayoutParams().height = coverHeight;
        coverImage.setImageURL(null);
        channelPager.setGalleryPagerWidgetAdapter(new ChannelPagerAdapter(this));
        channelPager.setOnPageChangeListener(this);
        findViewById(ResourceIds.activity_main_player_control).setOnClickListener(this);
        findViewById(ResourceIds.activity_main_imprint).setOnClickListener(this);
        imprintLayer.setOnClickListener(this);
        imprintLayer.findViewById(ResourceIds.include_imprint_close_imprint).setOnClickListener(this);
        for (ImageView imageview : artImages) {
            imageview.setOnClickListener(this);
        }

        try {
            TextView textViewVersion = (TextView) imprintLayer.findViewById(ResourceIds.include_imprint_version);
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            textViewVersion.setText(getString(StringIds.version, packageInfo.versionName));
        } catch (PackageManager.NameNotFoundException ex) {
            Log.w(TAG, "can't get version name from manifest (should not happen...)", ex);
        }

        // The task is posted instead of run here so that it runs after layout and the control box
        // has a measured height.
        getWindow().getDecorView().findViewById(android.R.id.content).post(new CoverLayoutTask(this, coverHeight));

        handleIntent(getIntent());

        shouldPlay = true;

        // On the first run push is only stored as enabled. On later runs the stored choice is sent
        // to the registrar again.
        if (!Preferences.hasKey(getApplicationContext(), getString(StringIds.SETTINGS_KEY_PUSH_ENABLED))) {
            Preferences.setBoolean(this, getString(StringIds.SETTINGS_KEY_PUSH_ENABLED), true);
        } else {
            updatePushSettings();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing shouldPlay here means a pause before the first track result cancels the
        // auto-start.
        resumed = false;
        shouldPlay = false;
        volumeControl.stopPolling();
        LibraryApplication.deactivate();
        LibraryApplication.getDialogManager().reset();
        // This removes any pending list and info loads, so nothing polls while paused.
        channelListHandler.removeMessages(1);
        channelInfoHandler.removeMessages(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        LibraryApplication.activate();
        volumeControl.startPolling();
        LibraryApplication.getDialogManager().initiateDialog(this);
        // Resuming restarts the chain: the list result sends the info message, and each result
        // reschedules itself.
        channelListHandler.sendEmptyMessage(1);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "try to bind stream service");
        // Both services are bound here and unbound in onStop. The connections fill in player and
        // gcmService asynchronously.
        bindService(new Intent(this, ExoPlayerService.class), playerConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, GcmIntentService.class), gcmConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both connections are unbound, as onStart binds both; a listener is removed only from a
        // service that a connection delivered.
        if (player != null) {
            player.unregisterListener(this);
        }
        unbindService(playerConnection);
        if (gcmService != null) {
            gcmService.removeListener(this);
        }
        unbindService(gcmConnection);
    }

    /**
     * PushCheckedListener calls this when the imprint check box changes.
     */
    void setPushEnabled(boolean enabled) {
        GcmRegistrar.registerInBackground(this, enabled);
    }

    private CompoundButton.OnCheckedChangeListener createPushCheckedListener() {
        return new PushCheckedListener(this);
    }

    private void toggleStream() {
        Log.i(TAG, "startStopStream " + playerControl.isSelected());
        // The button's selected state decides the action, so callers set it before calling this.
        if (playerControl.isSelected()) {
            playStream();
        } else {
            stopStream();
        }
    }

    private void stopStream() {
        if (player != null) {
            player.reset();
        }
    }

    final void playStream() {
        Log.d(TAG, "playStream: " + playerControl.isSelected());
        // With no player bound yet, pressing play only changes the button state.
        if (player != null) {
            startCurrentStream();
            player.play();
        }
    }

    private Channel getCurrentChannel() {
        Channel channel = null;
        int channelIdx = channelPager.getCurrentItem();
        // This returns null when the list isn't loaded or the pager index is out of range, and
        // nothing streams then.
        if (channelIdx >= 0 && channels != null && channels.size() > channelIdx) {
            channel = channels.get(channelIdx);
        }

        return channel;
    }

    public void onClick(View view) {
        if (view.getId() == ResourceIds.activity_main_player_control) {
            Log.i(TAG, "onClick playerControl");
            // This flips the selected state and then lets toggleStream start or stop to match.
            if (!view.isSelected()) {
                playerControl.setSelected(true);
            } else {
                playerControl.setSelected(false);
            }
            toggleStream();
        } else if (view.getId() == ResourceIds.activity_main_imprint) {
            // The check box is synced with the registrar before the overlay is shown. A changed
            // state fires PushCheckedListener, which re-registers.
            pushCheckBox.setChecked(GcmRegistrar.isPushEnabled(this));
            imprintLayer.setVisibility(View.VISIBLE);
        } else if (view.getId() == ResourceIds.include_imprint_close_imprint) {
            imprintLayer.setVisibility(View.GONE);
        } else {
            // Anything else that reaches this point is an art icon or the imprint layer. The
            // layer's own click falls here with no tag and does nothing. Icons carry the link set
            // in showChannelInfo, and only strings starting with "http" are opened.
            String link = (String) view.getTag();
            if (StringUtils.isNotEmpty(link) && link.startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            }
        }
    }

    public void startCurrentStream() {
        Channel channel = getCurrentChannel();
        if (player != null && channel != null) {
            String url;
            // The AAC URL is preferred. The MP3 URL is used only when the AAC one is empty, and a
            // null aacUrl would throw here.
            if (channel.aacUrl.isEmpty()) {
                url = channel.mp3Url;
            } else {
                url = channel.aacUrl;
            }
            Log.d(TAG, "choosen stream url: " + url);
            MediaInfoBuilder mediaInfoBuilder = new MediaInfoBuilder(url);
            // The playback notification opens MainActivity when tapped and uses the app's
            // notification and launcher icons.
            NotificationInfoBuilder builder = new NotificationInfoBuilder(getString(StringIds.player_notification_title), getString(StringIds.app_name));
            builder.setSmallIcon(DrawableIds.ic_notification);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), DrawableIds.ic_launcher));
            builder.setActivity(MainActivity.class);
            mediaInfoBuilder.setNotification(builder.build());
            mediaInfoBuilder.setDataSourceFactory(null);
            mediaInfoBuilder.setAudio(true);
            mediaInfoBuilder.setContentType(ContentType.OTHER);
            // The media is built as a non-resumable audio stream, and the player gets it before
            // play() is called in playStream.
            mediaInfoBuilder.setResumable(false);
            MediaInfo mediaInfo = mediaInfoBuilder.build();
            player.setMediaInfo(mediaInfo);
        }
    }

    public void updatePushSettings() {
        // This reads the stored preference, not the check box, and sends it to the registrar.
        GcmRegistrar.registerInBackground(this, Preferences.getBoolean(getApplicationContext(), getString(StringIds.SETTINGS_KEY_PUSH_ENABLED)));
    }

    @Override
    public void onBackPressed() {
        // Back closes the imprint overlay first and leaves the activity only when the overlay is
        // hidden.
        if (imprintLayer.getVisibility() == View.VISIBLE) {
            imprintLayer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

}
