/*
 * Fetches a JSON array of channels in the background through JsonLoader, then on the UI thread
 * turns each element into a Channel and hands the list to the callback. The callback receives null
 * when the fetch or the parse failed. Otherwise it receives a list, which may be empty or shorter
 * than the array.
 */
package com.pelrivo.android.bbradio.library.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListLoader extends JsonLoader {

	private final static String tag = ChannelListLoader.class.getSimpleName();

	private ChannelListCallback callback = null;

	public ChannelListLoader(String url, ChannelListCallback callback) {
		super();

		this.url = url;
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(JSONArray channelsJson) {
		super.onPostExecute(channelsJson);

		List<Channel> channels = null;

		if (channelsJson != null) {

			channels = new ArrayList<Channel>();

			for (int i = 0; i < channelsJson.length(); i++) {
				try {

					JSONObject channelJson = channelsJson.getJSONObject(i);

					// Every field defaults to an empty string, so a missing key yields an empty
					// value instead of dropping the channel.
					String id = "";
					String key = "";
					String sort = "";
					String name = "";
					String text = "";
					String mp3Url = "";
					String aacUrl = "";
					String cover = "";

					if (channelJson.has("id")) {
						id = channelJson.getString("id");
					}

					if (channelJson.has("key")) {
						key = channelJson.getString("key");
					}
					if (channelJson.has("sort")) {
						sort = channelJson.getString("sort");
					}

					if (channelJson.has("name")) {
						name = channelJson.getString("name");
					}

					if (channelJson.has("text")) {
						text = channelJson.getString("text");
					}

					if (channelJson.has("mp3")) {
						mp3Url = channelJson.getString("mp3");
					}
					if (channelJson.has("aac_android")) {
						aacUrl = channelJson.getString("aac_android");
					}

					if (channelJson.has("cover")) {
						cover = channelJson.getString("cover");
					}

					Channel channel = new Channel(id, key, sort, name, text,
							mp3Url, aacUrl, cover);

					channels.add(channel);

				} catch (JSONException e) {
					// An element that is not a JSON object throws and is skipped: for an array of
					// three whose index 1 is a number, the list holds two channels.
					Log.e(tag, "cant read entry for index: " + i);
				}
			}
		}

		if (callback != null) {
			callback.onChannelsLoaded(channels);
		}
	}

}
