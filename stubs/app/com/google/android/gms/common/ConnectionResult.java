/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (Play
 * services is not served by Maven Central). Only the member GcmRegistrar uses.
 */
package com.google.android.gms.common;

/** Result codes of the Play services check. */
public final class ConnectionResult {

    /** Play services are present and usable. */
    public static final int SUCCESS = 0;
}
