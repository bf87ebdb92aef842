/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (Play
 * services is not served by Maven Central). Here the services are always available.
 */
package com.google.android.gms.common;

import android.content.Context;

/** Checks whether Play services can be used. */
public final class GooglePlayServicesUtil {

    /** @return always {@link ConnectionResult#SUCCESS} */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** @return whether the user can fix the problem of the code; any failure code counts */
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode != ConnectionResult.SUCCESS;
    }
}
