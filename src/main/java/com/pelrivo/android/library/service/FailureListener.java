/*
 * Callback that ExoPlayerService.notifyError calls with the reported exception.
 */
package com.pelrivo.android.library.service;

public interface FailureListener {

    void onFailureOccurred(Exception error);

}
