// Stand-in for the ads SDK's ad request. Ad services are not rebuilt: it asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
