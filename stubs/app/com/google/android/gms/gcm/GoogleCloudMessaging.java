/*
 * Stand-in for Google Cloud Messaging's com.google.android.gms.gcm.GoogleCloudMessaging (Play
 * services is not served by Maven Central). register() answers at once, without a network, with a
 * registration id made from the sender id and the app's package.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/** Registers the app for push messages. */
public final class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** @return the registration id of this app for the sender */
    public String register(String senderId) throws IOException {
        String key = this.context.getPackageName() + ":" + senderId;
        return UUID.nameUUIDFromBytes(key.getBytes("UTF-8")).toString();
    }
}
