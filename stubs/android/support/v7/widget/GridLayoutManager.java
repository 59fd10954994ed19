// Stand-in for the support library's GridLayoutManager: it only tells the RecyclerView stand-in its column count.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager {
    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // Not checked here; GridLayoutManager throws for a span count below one.
        this.spanCount = spanCount;
    }
}
