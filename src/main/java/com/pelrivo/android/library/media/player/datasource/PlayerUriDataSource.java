package com.pelrivo.android.library.media.player.datasource;

import android.content.Context;

import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

/**
 * The data source the player reads a stream through, measured by the bandwidth meter.
 */
public class PlayerUriDataSource extends DefaultUriDataSource {

    public PlayerUriDataSource(Context context, BandwidthMeter bandwidthMeter, String userAgent) {
        super(context, bandwidthMeter, userAgent);
    }
}
