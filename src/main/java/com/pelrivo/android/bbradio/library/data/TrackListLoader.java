/*
 * Fetches a JSON array of tracks through JsonLoader and, on the UI thread, converts each element
 * to a Track. It then passes the list, together with the channelId given at construction, to the
 * callback; the list is null when the fetch failed.
 */
package com.pelrivo.android.bbradio.library.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackListLoader extends JsonLoader {

	private final static String tag = TrackListLoader.class.getSimpleName();
	private String channelId = null;
	private TrackListCallback callback = null;

	public TrackListLoader(String url, String channelId,
			TrackListCallback callback) {
		super();

		this.url = url;
		this.channelId = channelId;
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(JSONArray tracksJson) {
		super.onPostExecute(tracksJson);

		List<Track> tracks = null;

		if (tracksJson != null) {

			tracks = new ArrayList<Track>();

			for (int i = 0; i < tracksJson.length(); i++) {
				try {

					JSONObject trackJson = tracksJson.getJSONObject(i);

					List<String> linkUrls = new ArrayList<String>();

					// find every shoplink
					for (int k = 1; trackJson.has("Linkshop" + k); k++) {
						linkUrls.add(trackJson.getString("Linkshop" + k));
					}

					// Unlike channels, all five fields are required: if one is missing, getString
					// throws and the whole entry is skipped.
					Track track = new Track(trackJson.getString("Titel"),
							trackJson.getString("Interpret"),
							trackJson.getString("URLmp3"), linkUrls,
							trackJson.getString("CoverArtPic"),
							trackJson.getString("ZenonID"));

					tracks.add(track);
				} catch (JSONException e) {
					Log.e(tag, "cant read entry for index: " + i);
				}
			}
		}

		if (callback != null) {
			callback.onTracksLoaded(channelId, tracks);
		}
	}
}
