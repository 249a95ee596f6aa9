/*
 * Wraps android.util.Log so that every call is dropped unless the static enabled flag is true;
 * enabled starts false, so an app must set it to see any output. Each method forwards the tag,
 * message and any throwable to the matching Log level.
 */
package com.pelrivo.android.library.util;

import android.util.Log;

public class Logger {

	public static boolean enabled = false;

	public static void verbose(String tag, String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}

	public static void infoWithThrowable(String tag, String msg, Throwable t) {
		if (enabled) {
			Log.i(tag, msg, t);
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void errorWithThrowable(String tag, String msg, Throwable t) {
		if (enabled) {
			Log.e(tag, msg, t);
		}
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (enabled) {
			Log.w(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
        }
	}
}
