// Stand-in for the StartApp ad SDK, which can't be had here: it loads and shows no ad.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {

    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode mode) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
    }
}
