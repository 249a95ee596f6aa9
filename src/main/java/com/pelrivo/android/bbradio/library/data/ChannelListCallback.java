package com.pelrivo.android.bbradio.library.data;

import java.util.List;

/**
 * Must be implemented by listeners of {@link ChannelListLoader}.
 * 
 */
public interface ChannelListCallback {

	/**
	 * Called by {@link ChannelListLoader} to inform about finished loading of
	 * channels.
	 * 
	 * @param channels
	 *            loaded channels, or null if loading failed
	 */
	public void onChannelsLoaded(List<Channel> channels);
}
