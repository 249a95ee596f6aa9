/*
 * Binder returned by onBind; in-process clients call getService to reach the ExoPlayerService
 * directly.
 */
package com.pelrivo.android.library.service;

import android.os.Binder;

public class LocalBinder extends Binder {

    final ExoPlayerService service;

    public LocalBinder (ExoPlayerService service) {
        this.service = service;
    }

    public ExoPlayerService getService() {
        return service;
    }

}
