package com.pelrivo.android.bbradio.library;

/**
 * Drawable resource id access of the library.
 * 
 * Usefull, if app-projects using library-project.
 * 
 */
public final class DrawableIds {

	public static final int ic_notification = R.drawable.ic_notification;
	public static final int ic_launcher = R.drawable.ic_launcher;
}
