// Stand-in for the ads SDK's ad request, under its short name. Ad services are not rebuilt: it asks for nothing.
package com.google.android.gms.ads;

public class c_2 {

    /** The request builder. */
    public static class a {
        public c_2 a() {
            return new c_2();
        }
    }
}
