// Stand-in for Google Cloud Messaging (a retired push service that cannot be reached): register
// hands back a registration id made on this device.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) throw new IOException("MISSING_SENDER");
        return "gcm-" + UUID.randomUUID();
    }
}
