/*
 * Single-method source of the backend URL that GcmRegistrar posts registrations to.
 */
package com.pelrivo.android.bbradio.library.resource;

public interface PushUrlProvider {
    String getPushUrl();
}
