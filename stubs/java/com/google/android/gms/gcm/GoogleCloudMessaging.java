// Stand-in for play-services-gcm's GoogleCloudMessaging, which no registry serves: there is no GCM
// service here, so register fails as GCM does when the service is unavailable.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    /**
     * The type of a message that GCM delivered: "gcm" for a plain message, else the type that the
     * intent names; null for an intent that is no GCM message.
     */
    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : "gcm";
    }
}
