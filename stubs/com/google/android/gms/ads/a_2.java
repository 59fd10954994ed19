// Stand-in for the ads SDK's ad listener, under its short name. Ad services are not rebuilt: the stand-ins never call it.
package com.google.android.gms.ads;

public abstract class a_2 {

    /** The ad loaded. */
    public void a() {
    }

    /** The ad failed to load. */
    public void a(int errorCode) {
    }

    /** The ad closed. */
    public void b() {
    }
}
