package com.pelrivo.android.bbradio.library.data;

import java.util.List;

/**
 * Must be implemented by listeners of {@link TrackListLoader}.
 * 
 */
public interface TrackListCallback {

	/**
	 * Called by {@link TrackListLoader} to inform about finished loading of
	 * tracks for specified {@code channelId}.
	 * 
	 * @param channelId
	 *            channel the tracks belong to
	 * @param tracks
	 *            loaded tracks, or null if loading failed
	 */
	public void onTracksLoaded(String channelId, List<Track> tracks);
}
