/*
 * Optional receiver that ExoPlayerService.notifyError calls first with the exception.
 */
package com.pelrivo.android.library.service;

public interface ServiceErrorListener {

    void onServiceFailure(Exception error);

}
