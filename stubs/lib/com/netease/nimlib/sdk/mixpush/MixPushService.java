// Stand-in for the NetEase IM SDK (not served): reads the payload of an FCM notification that opened
// the app.
package com.netease.nimlib.sdk.mixpush;

import android.content.Intent;

public interface MixPushService {
    /** True when the intent carries the extras of an opened FCM notification. */
    boolean isFCMIntent(Intent intent);

    /** The notification's data as a JSON object string, or null when the intent has no extras. */
    String parseFCMPayload(Intent intent);
}
