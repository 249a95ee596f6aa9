package com.pelrivo.android.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtils {
	
	/**
	 * Converts from dps to pixels.
	 *   
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpToPx(Context context, float dp) {
	    // The cast truncates. For example, 10.3dp at density 1.5 gives 15.45, which becomes 15px.
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Scale an image height (in pixels) so the image fits the screen width.
	 * 
	 * @param context
	 * @param imageWidth - the width of the image.
	 * @param imageHeight - the height of the image.
	 * @param padding - the amount of padding around the image to subtract from the total screen estate.
	 * @return the height of the image scaled for the available screen estate.
	 */
	public static int scaleForScreenWidth(Context context, float imageWidth, float imageHeight, int padding) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return (int) ((imageHeight / imageWidth) * (displayMetrics.widthPixels - padding));
	}

	public static int fitBitmapHeight(Context context, Bitmap bitmap) {
		// Uses the full screen width, with no padding.
		return DisplayUtils.fitBitmapHeight(context, bitmap, 0);
	}
	
	public static int fitBitmapHeight(Context context, Bitmap bitmap, int padding) {
		return scaleForScreenWidth(context, bitmap.getWidth(), bitmap.getHeight(), padding);
	}
	
	/**
	 * Log the important information about how our screen/view does relate to the displays that we want to support.
	 * 
	 * @param activity
	 */
	public static void logDisplayInfo (Activity activity, String tag) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics );
		
		Logger.info(tag, "density: " + metrics.density);
		Logger.info(tag, "densityDpi: " + metrics.densityDpi);
		Logger.info(tag, "scaledDensity: " + metrics.scaledDensity);
		
		Logger.info(tag, "xdpi: " + metrics.xdpi);
		Logger.info(tag, "ydpi: " + metrics.ydpi);
		Logger.info(tag, "widthPixels: " + metrics.widthPixels);
		Logger.info(tag, "heightPixels: " + metrics.heightPixels);
		
		// The mask keeps only the size bits, because screenLayout packs other flags into the same
		// int.
		int layout = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		String layoutString = "";
		
		switch (layout) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				layoutString = "large";
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				layoutString = "normal";
				break;
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				layoutString = "small";
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				layoutString = "xlarge";
				break;
			case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
				layoutString = "undefined";
				break;
			// Values not listed here are still logged with their raw number.
			default:
				layoutString = "unknown";
		}
		
		Logger.info(tag, "screenLayout: " + layoutString + " (" + layout + ")");
		
	}
}
