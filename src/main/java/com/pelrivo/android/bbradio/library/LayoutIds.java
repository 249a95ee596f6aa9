package com.pelrivo.android.bbradio.library;

/**
 * Layout resource id access of the library {@code R.layout}.
 * 
 * Usefull, if app-projects using library-project.
 * 
 */
public final class LayoutIds {

	public static final int activity_main = R.layout.activity_main;
	public static final int activity_splash = R.layout.activity_splash;
}
