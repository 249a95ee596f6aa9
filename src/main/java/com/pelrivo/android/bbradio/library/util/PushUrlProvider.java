package com.pelrivo.android.bbradio.library.util;

/**
 * Supplies the URL of the push backend.
 */
public interface PushUrlProvider {
    String getPushUrl();
}
