/*
 * Tests that the movement and settings screens store each tap in shared preferences, show the
 * matching selected image or background, finish on OK or up, and show the stored choices again
 * when reopened.
 */
package com.mitero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bubbles.live.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The movement and settings screens. */
@RunWith(RobolectricTestRunner.class)
public class ParticleScreensTest {

    /**
     * Returns the drawable resource id that the ImageView's bitmap was made from.
     */
    private static int shownImage(Activity screen, int viewId) {
        return shadowOf(((BitmapDrawable) ((ImageView) screen.findViewById(viewId)).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /**
     * Returns the resource id of the view's background drawable.
     */
    private static int background(Activity screen, int viewId) {
        return shadowOf(screen.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    @Test
    public void movementChoicesAreStoredShownAndKept() {
        ParticleMovement screen = Robolectric.buildActivity(ParticleMovement.class).setup().get();
        // By default the down arrow and slow speed are shown as selected.
        assertEquals(R.drawable.arrow_down_sel, shownImage(screen, R.id.imgArrowDown));
        assertEquals(R.drawable.btn_small_sel, background(screen, R.id.imgSpeedSlow));

        screen.findViewById(R.id.imgArrowTR).performClick();
        screen.findViewById(R.id.imgSpeedFast).performClick();
        screen.findViewById(R.id.imgRotation).performClick();
        // Choosing the top-right arrow deselects the down arrow and stores direction "8".
        assertEquals(R.drawable.arrow_tr_sel, shownImage(screen, R.id.imgArrowTR));
        assertEquals(R.drawable.arrow_down, shownImage(screen, R.id.imgArrowDown));
        assertEquals(R.drawable.btn_small, background(screen, R.id.imgSpeedSlow));
        assertEquals("8", screen.getSharedPreferences("predefinedWallpaper", 0).getString("direction", ""));
        SharedPreferences custom = screen.getSharedPreferences("customiseWallpaper", 0);
        // Speed is stored as the text of the fast resource, and rotation as "1".
        assertEquals(screen.getString(R.string.fast), custom.getString("speed", ""));
        assertEquals("1", custom.getString("rotation", ""));
        // OK finishes the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));
        assertTrue(screen.isFinishing());

        // A new screen reads the stored choices back.
        screen = Robolectric.buildActivity(ParticleMovement.class).setup().get();
        assertEquals(R.drawable.arrow_tr_sel, shownImage(screen, R.id.imgArrowTR));
        assertEquals(R.drawable.btn_small_sel, background(screen, R.id.imgSpeedFast));
        assertEquals(R.drawable.btn_rotation, shownImage(screen, R.id.imgRotation));
        // Tapping rotation again stores "0".
        screen.findViewById(R.id.imgRotation).performClick();
        assertEquals("0", custom.getString("rotation", ""));
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingsChoicesAreStoredShownAndKept() {
        ParticleSettings screen = Robolectric.buildActivity(ParticleSettings.class).setup().get();
        assertEquals(R.drawable.btn_small_sel, background(screen, R.id.imgSizeSmall));
        // By default small size is selected and interactive is on.
        assertTrue(((CheckBox) screen.findViewById(R.id.cbxInteractive)).isChecked());

        screen.findViewById(R.id.imgSizeMedium).performClick();
        screen.findViewById(R.id.imgDensityHigh).performClick();
        screen.findViewById(R.id.cbxInteractive).performClick();
        assertEquals(R.drawable.btn_small, background(screen, R.id.imgSizeSmall));
        assertEquals(R.drawable.btn_small_sel, background(screen, R.id.imgSizeMedium));
        SharedPreferences custom = screen.getSharedPreferences("customiseWallpaper", 0);
        // Size and density are stored as the text of the medium_size and high resources, and
        // interactive as "0".
        assertEquals(screen.getString(R.string.medium_size), custom.getString("size", ""));
        assertEquals(screen.getString(R.string.high), custom.getString("density", ""));
        assertEquals("0", custom.getString("interactive", ""));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));
        assertTrue(screen.isFinishing());

        // A reopened screen shows the stored size, density and interactive choices.
        screen = Robolectric.buildActivity(ParticleSettings.class).setup().get();
        assertEquals(R.drawable.btn_small_sel, background(screen, R.id.imgSizeMedium));
        assertEquals(R.drawable.btn_small_sel, background(screen, R.id.imgDensityHigh));
        assertEquals(R.drawable.btn_small, background(screen, R.id.imgDensityLow));
        assertFalse(((CheckBox) screen.findViewById(R.id.cbxInteractive)).isChecked());
    }
}
