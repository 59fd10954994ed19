// Stand-in for the support library's RecyclerView.
// A framework GridView lays the cells out in the layout manager's columns; every touch event is
// handed to the item touch listeners before the grid sees it.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;

public class RecyclerView extends GridView {
    private final ArrayList<OnItemTouchListener> itemTouchListeners = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        setNumColumns(layoutManager.spanCount);
    }

    public void setAdapter(final Adapter adapter) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = convertView == null
                        ? adapter.onCreateViewHolder(parent, 0) : (ViewHolder) convertView.getTag();
                holder.itemView.setTag(holder);
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        });
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        itemTouchListeners.add(listener);
    }

    /** The child view under a point, or null. */
    public View findChildViewUnder(float x, float y) {
        Rect bounds = new Rect();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            child.getHitRect(bounds);
            if (bounds.contains((int) x, (int) y)) {
                return child;
            }
        }
        return null;
    }

    /** The adapter position of a child view. */
    public int getChildAdapterPosition(View child) {
        return getPositionForView(child);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        for (OnItemTouchListener listener : itemTouchListeners) {
            // The listeners are asked about every event, and a taken event goes straight to
            // onTouchEvent. RecyclerView instead sends the later events of a taken gesture to that
            // listener without asking again. onRequestDisallowInterceptTouchEvent is never called.
            if (listener.onInterceptTouchEvent(this, event)) {
                listener.onTouchEvent(this, event);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public interface OnItemTouchListener {
        /** Sees a touch event first; true takes it. */
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

        /** Handles a touch event that was taken. */
        void onTouchEvent(RecyclerView recyclerView, MotionEvent event);

        /** Told when a child asks not to be intercepted. */
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
