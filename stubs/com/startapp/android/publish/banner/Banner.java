// Stand-in for the StartApp ad SDK, which can't be had here: an empty view in the banner's place
// that shows no ad.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }
}
