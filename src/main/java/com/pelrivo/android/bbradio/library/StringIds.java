package com.pelrivo.android.bbradio.library;

/**
 * String resource id access of the library {@code R.string}.
 * 
 * Usefull, if app-projects using library-project.
 * 
 */
public final class StringIds {

	public static final int app_name = R.string.app_name;
	public static final int channelinfo_url = R.string.channelinfo_url;
	public static final int channellist_url = R.string.channellist_url;
	public static final int dialog_option_ok = R.string.dialog_option_ok;
	public static final int player_notification_title = R.string.player_notification_title;
	public static final int push_last_message = R.string.push_last_message;
	public static final int SETTINGS_KEY_PUSH_ENABLED = R.string.SETTINGS_KEY_PUSH_ENABLED;
	public static final int version = R.string.version;
}
