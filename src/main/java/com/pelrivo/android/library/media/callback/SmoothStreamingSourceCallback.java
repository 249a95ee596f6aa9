package com.pelrivo.android.library.media.callback;

import android.media.MediaDrm;

import java.io.IOException;
import java.util.UUID;

/**
 * Sends the DRM session's requests for SmoothStreaming (PlayReady) content to the licence server
 * by HTTP POST: a key request goes as the licence challenge XML.
 */
public class SmoothStreamingSourceCallback extends DashSourceCallback {

    public SmoothStreamingSourceCallback() {
        super(null, null);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException {
        return post(request.getDefaultUrl(), request.getData(), "text/xml");
    }
}
