// Stand-in for the mobile ads SDK's entry point. Ad services are not rebuilt: it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Starts the ads SDK with the app id; the stand-in has nothing to start. */
    public static void initialize(Context context, String applicationId) {
    }
}
