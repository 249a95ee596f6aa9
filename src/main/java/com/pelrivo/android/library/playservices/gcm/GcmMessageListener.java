package com.pelrivo.android.library.playservices.gcm;

import android.os.Bundle;

/**
 * callback for google push notifications
 */
public interface GcmMessageListener {

	/**
	 * on incoming push messages. listener should look for messages which are
	 * relevant for it.
	 *
	 * @param messageType
	 *            the type of incoming messages. for details see
	 *            {@link com.google.android.gms.gcm.GoogleCloudMessaging}
	 *
	 *            <ul>
	 *            <li>MESSAGE_TYPE_MESSAGE</li>
	 *            <li>MESSAGE_TYPE_DELETED</li>
	 *            <li>MESSAGE_TYPE_SEND_ERROR</li>
	 *            </ul>
	 *
	 * @param extras
	 *            the payload brought in with the push message
	 * @return true if message has been handled and otherwise false
	 */
	boolean onMessage(String messageType, Bundle extras);
}
