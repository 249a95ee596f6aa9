/*
 * Downloads one image from a URL on whatever thread calls run(), stores it in app-private file
 * storage under a name derived from the URL, and tells an optional listener how it went. With
 * saveToDisk the raw bytes are copied unchanged; otherwise they are decoded into a Bitmap and
 * re-encoded at quality 80. getCacheFile and toCacheFileName derive the same file name that run()
 * writes, so callers can find the stored image afterwards. After a caught error, any file opened
 * for writing is deleted before onImageError is sent.
 */
package com.pelrivo.android.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public class ImageDownloader implements Runnable {

	private static final String TAG = ImageDownloader.class.getSimpleName();
	
	private Context context = null;
	private String url = null;
	private boolean saveToDisk = false;
	private ImageListener listener = null;
	
	/**
	 * Holds the inputs for a single run(); the context supplies private file storage, and listener
	 * may be null.
	 */
	public ImageDownloader(Context context, String url, boolean saveToDisk, ImageListener listener) {
		this.context = context;
		this.url = url;
		this.saveToDisk = saveToDisk;
		this.listener = listener;
	}
	
	public static File getCacheFile(Context context, String urlFile) {
		return (urlFile != null? context.getFileStreamPath(toCacheFileName(urlFile)) : null);
	}
	
	public static String toCacheFileName(String pictureUrl) {
		
		String fileName = pictureUrl;
		
		// drop everything before the first slash and flatten the rest into a file name
		int pos = pictureUrl.indexOf('/');
		if (pos != -1) {
			fileName = pictureUrl.substring(pos).replace('/', '_');	 
		}
		
		// Names of 256 or more characters keep only their last 255, so the extension tested below
		// survives.
		if (fileName.length() >= 256) {
			fileName = fileName.substring(fileName.length() - 255);
		}
		
		return fileName;
	}
	
	@Override
	public void run() {
		
		InputStream in = null;
		BufferedOutputStream out = null;
		boolean error = false;
		Logger.debug(TAG, "start load image: " + url);
		FileOutputStream fOut = null;
		URL theurl;

		String fileName = toCacheFileName(url);
		
		try {
			theurl = new URL(url);
			URLConnection conn = theurl.openConnection();
			
			// The bytes are stored exactly as received and are never decoded.
			if (saveToDisk) {
				// save the original file to disk
				in = new BufferedInputStream(conn.getInputStream());
				fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				out = new BufferedOutputStream(fOut);
				IOUtils.copy(in, out);
			} else {
 				// decode the bytes into a Bitmap
				in = conn.getInputStream();
				Bitmap b = BitmapFactory.decodeStream(in);
				if (b == null) {
					// the first decode has read the stream, so the retry loads the URL again
					in.close();
					in = new BufferedInputStream(theurl.openConnection().getInputStream());
					b = BitmapFactory.decodeStream(in);					
				}
				
				if (b != null) {
					fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
					out = new BufferedOutputStream(fOut);
					// save the new file as compressed
					if (fileName.endsWith(".png")) {
						Logger.debug(TAG, "compress PNG " + fileName);
						b.compress(Bitmap.CompressFormat.PNG, 80, out);		
					} else {
						Logger.debug(TAG, "compress JPEG " + fileName);
						b.compress(Bitmap.CompressFormat.JPEG, 80, out);
					}
				}
				else {
					// No file is written, so the listener gets onImageError.
					Logger.warn(TAG, "can't decode " + fileName);
					error = true;
				}
			}
			// out stays null when decoding failed, so there is nothing to flush.
			if( out != null) {
				out.flush();
				out.close();
				fOut.close();
			}
			
		} catch (MalformedURLException e1) {
			Logger.errorWithThrowable(TAG, "malformed url error with: " + url, e1);
			error = true;
		} catch (IOException e) {
			Logger.errorWithThrowable(TAG, "i/o error with: " + url, e);
			error = true;
		} catch (OutOfMemoryError e) {
			Logger.errorWithThrowable(TAG, "out of memory error with: " + url, e);
			error = true;
		} finally {
			// Closes whatever streams an exception left open before the close above.
			IOUtils.closeQuietly(in, out);
		}
		// A partly written file would be taken for a cached image.
		if (error && fOut != null) {
			context.deleteFile(fileName);
		}

		// The callback runs on the thread that ran run().
		if (listener != null) {
			if (error) {
				listener.onImageError(url);
			} else {
				listener.onImageLoaded(url);
			}
		}
		
		Logger.verbose(TAG, "exit load image: " + url);
	}
}
