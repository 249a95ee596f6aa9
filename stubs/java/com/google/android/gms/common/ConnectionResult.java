/* Stand-in for Google Play services (the device's host app), which no registry serves. */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
