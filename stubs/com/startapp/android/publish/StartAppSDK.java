// Stand-in for the StartApp ad SDK, which can't be had here: it keeps the app's calls compiling
// and running, and starts no ad service.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String developerId, String appId, boolean returnAds) {
    }
}
