package com.pelrivo.android.bbradio.bbradio.resource;

/**
 * Application intern url provider, setting url for pushservice.
 * 
 */
public class PushUrlProvider implements
		com.pelrivo.android.bbradio.library.resource.PushUrlProvider {

	@Override
	public String getPushUrl() {
		// Same fixed value on every call, compiled into the app.
		return "http://webplayer.station.example/main/pushreg.php";
	}
}
