// Stand-in for the image loader's ImageLoader, under its short name; it hands on to universal-image-loader's.
package com.a.a.b;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {
    private static final d_2 instance = new d_2();

    /** The shared loader. */
    public static d_2 a() {
        return instance;
    }

    /** Starts the loader with a configuration. */
    public void a(e_2 configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }
}
