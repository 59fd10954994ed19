// Stand-in for the image loader's display options, under its short name; it hands on to universal-image-loader's.
package com.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    /** The display options builder. */
    public static class a {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** Keeps loaded images in the memory cache. */
        public a a() {
            builder.cacheInMemory(true);
            return this;
        }

        public a a(com.a.a.b.a.d scaleType) {
            builder.imageScaleType(scaleType.scaleType);
            return this;
        }

        public a a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public c_2 b() {
            return new c_2(builder.build());
        }
    }
}
