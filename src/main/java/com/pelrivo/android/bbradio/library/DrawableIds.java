package com.pelrivo.android.bbradio.library;

/**
 * Drawable resource id access of the library.
 * 
 * Usefull, if app-projects using library-project.
 * 
 */
public final class DrawableIds {

	/**
	 * A fixed literal rather than a reference into R, so it changes only when edited here.
	 */
	public static final int ic_notification = 2130903040;
	public static final int ic_launcher = R.drawable.ic_launcher;
}
