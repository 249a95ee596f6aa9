/*
 * Reads and writes single values in one private SharedPreferences file named "PrefsFile". Each
 * setter reads the old value first, writes the new one with a synchronous commit and returns the
 * old value. Getters return null, -1 or false for a missing key, so use hasKey to tell a stored -1
 * or false from an absent key.
 */
package com.pelrivo.android.library.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	private static final String tag = Preferences.class.getSimpleName();

	/**
	 * Get the application's {@link SharedPreferences}.
	 * 
	 * @param context
	 * @return
	 */	
	private static SharedPreferences getPrefs(Context context) {

		return context.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

	}
	
	public static String getString(Context context, String key) {
		return getPrefs(context).getString(key, null);
	}
	
	public static String setString(Context context, String key, String value) {
		Logger.debug(tag, "enter set(" + key + ", " + value +")");
		// previous comes from the getter, so for an absent key it is null rather than an error.
		String previous = getString(context, key);
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString(key, value);
        // commit writes to storage before returning, so the value is saved when this method
        // returns; its boolean result is ignored.
        editor.commit();
		Logger.debug(tag, "exit set(" + previous + ")");
		return previous;
	}

	public static int getInt(Context context, String key) {
		return getPrefs(context).getInt(key, -1);
	}

	public static int setInt(Context context, String key, int value) {
		Logger.debug(tag, "enter set(" + key + ", " + value +")");
		int previous = getInt(context, key);
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putInt(key, value);
        editor.commit();
		Logger.debug(tag, "exit set(" + previous + ")");
		return previous;
	}

	public static boolean getBoolean(Context context, String key) {
		return getPrefs(context).getBoolean(key, false);
	}
	
	public static boolean setBoolean(Context context, String key, boolean value) {
		Logger.debug(tag, "enter set(" + key + ", " + value +")");
		boolean previous = getBoolean(context, key);
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putBoolean(key, value);
        editor.commit();
		Logger.debug(tag, "exit set(" + previous + ")");
		return previous;
	}
	
	public static boolean hasKey(Context context, String key) {		
		return getPrefs(context).contains(key);
	}



}
