package com.pelrivo.android.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

/**
 * Helper class which checks whether logging is enabled.
 * logging is enabled automatically for debug builds.
 */
public class DebugChecker {

    private static final String TAG = DebugChecker.class.getSimpleName();
    private static final X500Principal DEBUG_PRINCIPAL = new X500Principal("CN=Android Debug,O=Android,C=US");

    /**
     * check if logging is enabled: uses the "log.enabled" meta-data if present, otherwise checks
     * whether the application has been built as debug build based on the used certificate
     *
     * @param context
     *            the context which holds the certificate
     * @return true if logging is enabled and otherwise false
     */
    public static boolean isDebuggable(Context context) {
        Signature[] signatures;
        boolean debuggable = false;
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if ((metaData != null) && metaData.containsKey("log.enabled")) {
                debuggable = metaData.getBoolean("log.enabled", false);
            } else {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = pinfo.signatures;
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < signatures.length; i++) {
                    ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
                    X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
                    debuggable = cert.getSubjectX500Principal().equals(DEBUG_PRINCIPAL);
                    if (debuggable) {
                        break;
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            //debuggable variable will remain false
        } catch (CertificateException e) {
            //debuggable variable will remain false
        }
        Logger.info(TAG, "Log enabled?: " + debuggable);
        return debuggable;
    }
}
