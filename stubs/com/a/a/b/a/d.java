// Stand-in for the image loader's image scale types, under its short name; each names universal-image-loader's.
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum d {
    EXACTLY_STRETCHED(ImageScaleType.EXACTLY_STRETCHED);

    public final ImageScaleType scaleType;

    d(ImageScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
