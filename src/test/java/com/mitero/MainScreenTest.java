/*
 * Tests MainScreen under Robolectric with AsyncTasks run inline. They cover the first launch,
 * which makes the masked particle PNGs once and asks for permissions, and a save failure that
 * affects only one slot. They also check the navigation, share and rate buttons and the back key's
 * rating dialog and double-press exit.
 */
package com.mitero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.bubbles.live.wallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    @Before
    public void runTasksAtOnce() {
        // AsyncTasks run inline, so background work finishes before the looper goes idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Launches the screen and idles the main looper so that posted work completes.
     */
    private static MainScreen launch() {
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void firstLaunchMakesTheParticleImagesOnceAndAsksForPermissions() {
        MainScreen screen = launch();
        SharedPreferences prefs = screen.getSharedPreferences("MY_PREF", 0);
        // FIRST_TIME becomes 1 after the first run.
        assertEquals(1, prefs.getInt("FIRST_TIME", 0));
        int particleNum = Integer.parseInt(screen.getString(R.string.particle_num));
        for (int n = 1; n <= particleNum; n++) {
            File photo = new File(prefs.getString("IMG_P" + n, ""));
            // Each slot's made image is saved as particlePhotoN.png and its path stored under
            // IMG_PN.
            assertEquals("particlePhoto" + n + ".png", photo.getName());
            // The mask cuts the picture to its shape: its corner is clear, its middle opaque.
            Bitmap image = BitmapFactory.decodeFile(photo.getPath());
            assertEquals(0, Color.alpha(image.getPixel(1, 1)));
            assertEquals(255, Color.alpha(image.getPixel(image.getWidth() / 2, image.getHeight() * 3 / 4)));
        }
        // No dialog is left showing once the launch work is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Request code 10 covers storage read, storage write and camera together.
        assertEquals(10, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, request.requestedPermissions);

        // Because FIRST_TIME is already set, a second launch does not remake a deleted image.
        File first = new File(prefs.getString("IMG_P1", ""));
        assertTrue(first.delete());
        launch();
        assertFalse(first.exists());
    }

    @Test
    public void aParticleThatCannotBeSavedLeavesOnlyItsOwnKeyEmpty() {
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class);
        // The same folder expression that CustomiseWallpaper uses for its PNGs.
        File folder = controller.get().getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
        // A directory named like slot 2's PNG makes writing that file fail.
        assertTrue(new File(folder, "particlePhoto2.png").mkdirs());
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = controller.get().getSharedPreferences("MY_PREF", 0);
        // Only IMG_P2 is left unset, and slot 3 is still made and stored.
        assertFalse(prefs.contains("IMG_P2"));
        assertEquals("particlePhoto3.png", new File(prefs.getString("IMG_P3", "")).getName());
    }

    @Test
    public void buttonsOpenTheirScreensAndPages() {
        MainScreen screen = launch();
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.iv_gallery).performClick();
        assertEquals(PredefinedWallpapers.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.iv_myImages).performClick();
        assertEquals(CustomiseWallpaper.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.share).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(screen.getString(R.string.app_name)));
        screen.findViewById(R.id.moreapps).performClick();
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());

        screen.findViewById(R.id.rateus).performClick();
        // Rate us opens the store page through a market URI.
        assertEquals("market://details?id=com.bubbles.live.wallpaper", shadow.getNextStartedActivity().getDataString());
        // From here, starting an activity with no matching handler fails, so the next click takes
        // the toast path.
        shadowOf(screen.getApplication()).checkActivities(true);
        screen.findViewById(R.id.rateus).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksForARatingThenExitsOnTheSecondPress() {
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen screen = controller.get();
        // With no rating stored, back shows the rating dialog; its neutral button finishes without
        // storing isRate.
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals("", screen.getPreferences(0).getString("isRate", ""));

        screen = launch();
        screen.onBackPressed();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button stores "N" and finishes.
        assertEquals("N", screen.getPreferences(0).getString("isRate", ""));
        assertTrue(screen.isFinishing());

        // isRate is now set, so back skips the dialog and asks for a second press.
        controller = Robolectric.buildActivity(MainScreen.class).setup();
        screen = controller.get();
        screen.onBackPressed();
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        // A pause and resume clears the first press: the next back only warns again, and the one
        // after it finishes.
        controller.pause().resume();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        screen = launch();
        // Clearing isRate brings the dialog back; its positive button stores "Y" and opens the
        // store page.
        screen.getPreferences(0).edit().putString("isRate", "").commit();
        screen.onBackPressed();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Y", screen.getPreferences(0).getString("isRate", ""));
        assertEquals("market://details?id=com.bubbles.live.wallpaper", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
