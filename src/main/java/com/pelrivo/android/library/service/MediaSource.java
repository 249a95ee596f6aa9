/*
 * Stream source built per content type; prepareSource calls reset, then prepare with the service.
 */
package com.pelrivo.android.library.service;

public interface MediaSource {

    void reset();

    void prepare(ExoPlayerService delegate);

}
