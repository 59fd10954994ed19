/*
 * Shows predefined wallpapers in a two-column grid. When one is tapped, it stores the wallpaper's
 * number and sends the user to the system live wallpaper screen. RecyclerItemClickListener runs
 * touch events through a GestureDetector and reports single taps and long presses to an
 * ItemClickCallback, and WallpaperSelectionHandler is that callback here. The choice goes to the
 * "pw" key of the "predefinedWallpaper" preferences, and "type" is set to "1" in the "activity"
 * preferences before the system screen opens.
 */
package com.mitero;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.bubbles.live.wallpaper.R;

public class PredefinedWallpapers extends AppCompatActivity
{
    private RecyclerView recyclerView;
    private PredefinedWallpaperAdapter adapter;


    /**
     * Saves the tapped choice first and only then opens the system screen, so the value is already
     * stored when that screen starts.
     */
    class WallpaperSelectionHandler implements ItemClickCallback
    {
        @Override
        public void onItemClick(View view, int position)
        {
            saveSelectedWallpaper(position);
            // From Jelly Bean on, the intent names MyWallpaper directly so the system opens its
            // preview. Older versions can only open the general live wallpaper chooser.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,new ComponentName(PredefinedWallpapers.this, MyWallpaper.class));
			    PredefinedWallpapers.this.getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type","1").apply();
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                PredefinedWallpapers.this.getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type","1").apply();
                startActivity(intent);
            }
        }

        /**
         * Long presses are reported here but have no effect.
         */
        @Override
        public void onItemLongClick(View view, int position)
        {

        }
    }


    private void saveSelectedWallpaper(int position)
    {
        Log.e("TAG1", "ON ITEM CLICK");
        // Positions are zero-based while the stored number starts at 1: the first cell, position
        // 0, is saved as "1". A child with no adapter position, RecyclerView.NO_POSITION (-1),
        // would be saved as "0".
        this.getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("pw", String.valueOf(position+1)).apply();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefined_wallpapers);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("Predefined Wallpapers");

        recyclerView = findViewById(R.id.recyclerPredefined);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // The handler receives every tap on a grid cell together with that cell's adapter
        // position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView, new WallpaperSelectionHandler()));


    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A new adapter is built and attached on every resume, so the grid is rebuilt each time
        // the screen comes back.
        adapter = new PredefinedWallpaperAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        int id = item.getItemId();

        if (id == android.R.id.home)   { this.onBackPressed(); result=true; }
        else { result=super.onOptionsItemSelected(item); }

        return result;
    }


    public interface ItemClickCallback
    {
        void onItemClick(View view, int p);
        void onItemLongClick(View view, int p);
    }
    /**
     * Turns raw touches on a RecyclerView into item taps and long presses for an
     * ItemClickCallback.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener
    {
        private PredefinedWallpapers.ItemClickCallback listener;
        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final PredefinedWallpapers.ItemClickCallback callback)
        {
            this.listener = callback;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onSingleTapUp(MotionEvent e)
                {
                    // Returning true makes the detector's onTouchEvent report a finished single
                    // tap, which onInterceptTouchEvent turns into onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e)
                {
                    // Long presses arrive from the detector separately from the intercept path, so
                    // the child under the press point is looked up again here.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && callback != null)
                    {
                        callback.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
        {
            // The detector only sees events that land over a child while a listener is set,
            // because the && stops before reaching it otherwise. A click fires when the detector
            // reports a single tap up.
            View childView = rv.findChildViewUnder(e.getX(), e.getY());

            if (childView != null && listener != null && gestureDetector.onTouchEvent(e))
            {
                listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            }
            // Returning false never claims the gesture, so the RecyclerView keeps scrolling and
            // the child views still receive their own touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
    }


}
