// Stand-in for Google Play services (not served for this code's API; the real one needs the Play services app): connection result codes.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
