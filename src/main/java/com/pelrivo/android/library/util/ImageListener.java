/*
 * Callbacks from ImageDownloader, each given the URL that was requested.
 */
package com.pelrivo.android.library.util;

public interface ImageListener {
	
	public void onImageLoaded(String url);
	public void onImageError(String url);
}
