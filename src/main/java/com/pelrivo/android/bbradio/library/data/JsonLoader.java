/*
 * Base AsyncTask that sends a POST to the url field a subclass sets, reads the whole response body
 * as text and parses it as a JSON array. Subclasses convert the array in onPostExecute.
 */
package com.pelrivo.android.bbradio.library.data;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public abstract class JsonLoader extends AsyncTask<Void, Void, JSONArray> {

	private final static String tag = JsonLoader.class.getSimpleName();
	protected String url = null;

	protected JSONArray loadJson(Void... params) {

		JSONArray result = null;

		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(url);
			HttpResponse response = httpclient.execute(httppost);

			String jsonOutput = EntityUtils.toString(response.getEntity());

			// this is a JSON Array, not an object!
			result = new JSONArray(jsonOutput);
		} catch (IOException e) {
			Log.e(tag, "can't get data from url: " + url, e);
		} catch (JSONException e) {
			Log.e(tag, "can't parse json data from url: " + url, e);
		} finally {
			// Runs on success and failure alike, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}

		// Null when the request failed or the body was not a JSON array, for example when it was a
		// JSON object.
		return result;
	}

	@Override
	protected JSONArray doInBackground(Void... params) {
		return loadJson(params);
	}

}
