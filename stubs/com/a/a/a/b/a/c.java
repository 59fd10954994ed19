// Stand-in for the image loader's weak-reference memory cache, under its short name: universal-image-loader's WeakMemoryCache.
package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public class c extends WeakMemoryCache {
}
