// Stand-in for the StartApp ad SDK's StartAppAd: the ad service is not rebuilt here.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void onResume() {
    }
}
