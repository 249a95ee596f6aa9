/*
 * A Handler that starts one channel list load per message. MainActivity sends it on resume and
 * again 60 seconds after each list result, which keeps the list polling.
 */
package com.pelrivo.android.bbradio.library.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelrivo.android.bbradio.library.StringIds;
import com.pelrivo.android.bbradio.library.data.ChannelListLoader;

class ChannelListHandler extends Handler {
    final MainActivity activity;

    ChannelListHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        Log.d(MainActivity.TAG, "load channel list");
        // The activity is passed to the loader and implements ChannelListCallback, so
        // onChannelsLoaded gets the result.
        new ChannelListLoader(activity.getString(StringIds.channellist_url), activity).execute();
    }
}
