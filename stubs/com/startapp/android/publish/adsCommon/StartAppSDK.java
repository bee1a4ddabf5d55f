// Stand-in for the StartApp ad SDK's set-up call: the ad service is not rebuilt here.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String developerId, String appId, boolean returnAds) {
    }
}
