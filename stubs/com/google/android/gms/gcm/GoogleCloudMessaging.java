/*
 * Stand-in for Google Play services' GoogleCloudMessaging (Google's push service is not rebuilt).
 * register hands out a registration id for this app and sender; deliver, the push server's side,
 * sends a message to the app holding a registration id as the broadcast ACTION_RECEIVE with the
 * message's data as extras and the sender under "from". A run or test calls deliver.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GoogleCloudMessaging {
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /** registration id -> the app's context and the sender id it was registered for. */
    private static final Map<String, Object[]> registrations = new HashMap<String, Object[]>();

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].equals("")) {
            throw new IOException("INVALID_SENDER");
        }
        String registrationId = UUID.randomUUID().toString();
        synchronized (registrations) {
            registrations.put(registrationId, new Object[] { context, senderIds[0] });
        }
        return registrationId;
    }

    /** Sends a message to the app registered under the id; false when the id is unknown. */
    public static boolean deliver(String registrationId, Bundle data) {
        Object[] registration;
        synchronized (registrations) {
            registration = registrations.get(registrationId);
        }
        if (registration == null) {
            return false;
        }
        Context context = (Context) registration[0];
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtras(data);
        intent.putExtra("from", (String) registration[1]);
        context.sendBroadcast(intent);
        return true;
    }
}
