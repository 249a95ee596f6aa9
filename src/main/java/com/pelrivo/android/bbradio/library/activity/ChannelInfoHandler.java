/*
 * A Handler that loads track info for the channel showing in the pager. Messages to it come from
 * MainActivity, which sends the same message id each time and removes pending copies before
 * sending a new one.
 */
package com.pelrivo.android.bbradio.library.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrivo.android.bbradio.library.StringIds;
import com.pelrivo.android.bbradio.library.data.Channel;
import com.pelrivo.android.bbradio.library.data.TrackListLoader;

class ChannelInfoHandler extends Handler {

    final MainActivity activity;

    ChannelInfoHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        int position = activity.channelPager.getCurrentItem();
        // The index is checked against the list because the channel list can still be null before
        // the first list load, or shorter than the pager position. In those cases channel stays
        // null and nothing is loaded.
        Channel channel = activity.channels != null && position >= 0 && position < activity.channels.size()
                ? activity.channels.get(position) : null;
        Log.d(MainActivity.TAG, "load channel info for " + channel);
        // The URL template is filled in with the channel key, and the activity, which implements
        // TrackListCallback, is passed as the third argument.
        if (channel != null)
            new TrackListLoader(activity.getString(StringIds.channelinfo_url, channel.key), channel.key, activity).execute();
    }
}
