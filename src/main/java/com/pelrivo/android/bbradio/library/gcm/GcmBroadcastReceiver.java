/*
 * Hands the inherited receiver GcmIntentService's class name through getServiceClassName.
 */
package com.pelrivo.android.bbradio.library.gcm;

public class GcmBroadcastReceiver extends com.pelrivo.android.library.playservices.gcm.GcmBroadcastReceiver {

    @Override
    protected String getServiceClassName() {
        return GcmIntentService.class.getName();
    }
}
