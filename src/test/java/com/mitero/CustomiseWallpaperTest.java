/*
 * Robolectric tests that follow the user's path to the custom wallpaper. The screen is opened
 * through MainScreen's My Images click. The main test turns slot 1 off, feeds a fake gallery pick
 * into slot 2, picks background 4 and sets the wallpaper. It then starts a MyWallpaper engine to
 * check that the engine uses those choices. A second test checks the movement and settings buttons
 * and the up arrow.
 */
package com.mitero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bubbles.live.wallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The custom wallpaper, from the My Images button to the wallpaper it sets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomiseWallpaperTest {
    private CustomiseWallpaper screen;

    @Before
    public void openFromMyImages() {
        // AsyncTasks run inline, so MainScreen's first-launch work has finished before the looper
        // goes idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_myImages).performClick();
        // The screen is built from the intent MainScreen actually started, so the My Images click
        // is part of what is tested.
        screen = Robolectric.buildActivity(CustomiseWallpaper.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private ViewGroup slot(int n) {
        // Slot n is child n - 1 of particleSlots.
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.particleSlots)).getChildAt(n - 1);
    }

    @Test
    public void theChosenSlotsPictureAndBackgroundMakeTheWallpaper() {
        // Child 1 is the checkbox; unchecking slot 1 stores "0" under the 0-based key PNN_0.
        slot(1).getChildAt(1).performClick();
        assertEquals("0", screen.getSharedPreferences("particleNum", 0).getString("PNN_0", ""));

        // A magenta picture is encoded as PNG and registered under a content URI, so the screen's
        // content resolver returns it as the gallery pick.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        slot(2).getChildAt(0).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result is delivered for the same pick intent, so it arrives with request code 2.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap shown = ((BitmapDrawable) ((ImageView) slot(2).getChildAt(0)).getDrawable()).getBitmap();
        // A magenta pixel shows that the slot now displays the saved copy of the picked picture.
        assertEquals(Color.MAGENTA, shown.getPixel(0, 0));

        ((ViewGroup) screen.findViewById(R.id.backgrounds)).getChildAt(3).performClick();
        assertEquals("4", screen.getSharedPreferences("customiseWallpaper", 0).getString("BG", ""));

        screen.findViewById(R.id.btnSetWallpaper).performClick();
        assertEquals("0", screen.getSharedPreferences("activity", 0).getString("type", ""));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(screen, MyWallpaper.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        MyWallpaper.ParticleWallpaperEngine engine =
                (MyWallpaper.ParticleWallpaperEngine) Robolectric.setupService(MyWallpaper.class).onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
        assertEquals(4, engine.bgIndex);
        int particleNum = Integer.parseInt(screen.getString(R.string.particle_num));
        // With slot 1 off the engine has one fewer bitmap. Index 0 now comes from slot 2, whose
        // IMG_C pick takes priority over its IMG_P.
        assertEquals(particleNum - 1, engine.particleBitmaps.size());
        assertEquals(Color.MAGENTA, engine.particleBitmaps.get(0).getPixel(0, 0));
        // With no density chosen, the engine makes the "low" number of particles.
        assertEquals(Integer.parseInt(screen.getString(R.string.low)), engine.particles.size());
    }

    @Test
    public void buttonsOpenTheMovementAndSettingsScreens() {
        screen.findViewById(R.id.btnMovement).performClick();
        assertEquals(ParticleMovement.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.btnSettings).performClick();
        assertEquals(ParticleSettings.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }
}
