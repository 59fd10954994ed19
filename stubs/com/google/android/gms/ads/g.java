// Stand-in for the ads SDK's interstitial ad, under its short name. Ad services are not rebuilt:
// it is never loaded, so a() answers false and the app goes on without an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class g {

    public g(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
    }

    /** Loads an ad; the stand-in has none. */
    public void a(c_2 request) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad. */
    public void b() {
    }
}
