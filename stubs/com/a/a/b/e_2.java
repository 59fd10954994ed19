// Stand-in for the image loader's configuration, under its short name; it hands on to universal-image-loader's.
package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {
    final ImageLoaderConfiguration configuration;

    e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    /** The configuration builder. */
    public static class a {
        private final ImageLoaderConfiguration.Builder builder;

        public a(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        /** The default display options. */
        public a a(c_2 options) {
            builder.defaultDisplayImageOptions(options.options);
            return this;
        }

        /** The memory cache. */
        public a a(com.a.a.a.b.a.c memoryCache) {
            builder.memoryCache(memoryCache);
            return this;
        }

        public e_2 a() {
            return new e_2(builder.build());
        }
    }
}
