/*
 * Both DRM request kinds go through post, which opens a new connection per call and returns the
 * whole response body to the DRM session. The two constructor fields are the only state, are fixed
 * after construction and go out as headers on every post.
 */
package com.pelrivo.android.library.media.callback;

import android.media.MediaDrm;

import com.google.android.exoplayer.drm.MediaDrmCallback;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Sends the DRM session's key and provisioning requests to the licence server by HTTP POST. The
 * content id and key go along as request headers.
 */
public class DashSourceCallback implements MediaDrmCallback {

    /**
     * Sent as the contentKey header; when null the header is left out, as the no-argument subclass
     * does with both fields.
     */
    private final String contentKey;
    private final String contentId;

    public DashSourceCallback(String contentKey, String contentId) {
        this.contentKey = contentKey;
        this.contentId = contentId;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException {
        // The provisioning data travels in the query string, turned into text with the platform
        // default charset, so post sends an empty body with no Content-Type.
        return post(request.getDefaultUrl() + "&signedRequest=" + new String(request.getData()), null, null);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException {
        // Key request bytes go as the raw body.
        return post(request.getDefaultUrl(), request.getData(), "application/octet-stream");
    }

    /**
     * Posts the data and returns the response body; a status other than 200 is an error.
     */
    byte[] post(String url, byte[] data, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (contentId != null) {
                connection.setRequestProperty("contentId", contentId);
            }
            if (contentKey != null) {
                connection.setRequestProperty("contentKey", contentKey);
            }
            // The body must be written and closed before getResponseCode, which sends the request;
            // with data null an empty body still goes out.
            OutputStream out = connection.getOutputStream();
            if (data != null) {
                out.write(data);
            }
            out.close();
            // Any status but 200 fails, other 2xx codes included.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("licence server answered " + connection.getResponseCode());
            }
            return IOUtils.toByteArray(connection.getInputStream());
        } finally {
            // Runs after the body is read or after the exception, so the connection is released on
            // both paths.
            connection.disconnect();
        }
    }
}
