/*
 * Builds the preset screen under Robolectric, checks its grid holds eight cells in two columns,
 * and taps the fourth cell with a down and an up event at its centre. The tap must store preset
 * "4" and type "1" and start the live wallpaper chooser aimed at MyWallpaper. The up item must
 * then finish the screen.
 */
package com.mitero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.bubbles.live.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The preset grid. */
@RunWith(RobolectricTestRunner.class)
public class PredefinedWallpapersTest {

    @Test
    public void aTapOnACellSetsItsPresetAsTheLiveWallpaper() {
        Intent opened = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PredefinedWallpapers.class);
        PredefinedWallpapers screen = Robolectric.buildActivity(PredefinedWallpapers.class, opened).setup().get();
        // Runs anything still posted to the main looper before the grid's children are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.findViewById(R.id.recyclerPredefined);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals(2, ((GridView) grid).getNumColumns());

        // Child index 3 is position 3 while the first row is at the top; the test expects that
        // cell to store "4".
        View cell = grid.getChildAt(3);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down and up hit the same point 50 ms apart, so the grid reads them as one tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));

        // The "" default makes a missing key fail the assertion.
        assertEquals("4", screen.getSharedPreferences("predefinedWallpaper", 0).getString("pw", ""));
        assertEquals("1", screen.getSharedPreferences("activity", 0).getString("type", ""));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(screen, MyWallpaper.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }
}
