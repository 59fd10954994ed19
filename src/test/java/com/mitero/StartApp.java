/*
 * Each test builds a screen in an emulated app with no device. launcherScreen asks the package
 * manager for the launch intent, builds that activity and idles the main looper. It then draws the
 * window's decor view into a bitmap of the same size. liveWallpaper builds MainScreen with
 * AsyncTask work run inline, makes the wallpaper engine and gives it a 480 by 800 surface. It
 * makes the engine visible, drives 30 frames by hand and prints how the first particle moved.
 */
package com.mitero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric, its host here (README: the start command); not part of the test
 * run. Opens the launcher screen and writes its picture to target/screens/, then runs the live
 * wallpaper's engine on a surface for some frames.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Native graphics mode makes drawing on the Canvas produce real pixels, so the saved picture
     * shows the screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // If the package declares no launcher activity, launch is null and this line throws;
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> screenClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(screenClass, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View window = screen.getWindow().getDecorView();
        // The decor view has its size after setup; a zero width or height would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/screens/" + screenClass.getSimpleName() + ".png");
        // The path is relative to the working directory, and mkdirs' result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + screenClass.getSimpleName() + "; its screen is in " + file);
    }

    @Test
    public void liveWallpaper() throws InterruptedException {
        // The first launch makes the particle pictures that the wallpaper draws; its task runs at once here.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(MainScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MyWallpaper.ParticleWallpaperEngine engine =
                (MyWallpaper.ParticleWallpaperEngine) Robolectric.setupService(MyWallpaper.class).onCreateEngine();
        // The field is set by reflection before the surface and visibility calls below.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
        engine.onVisibilityChanged(true);
        // Keeps a reference to the first particle and its rounded start position, so the same
        // object can be read again after the frames.
        Particle particle = engine.particles.get(0);
        String from = "(" + Math.round(particle.x) + ", " + Math.round(particle.y) + ")";
        // Each pass sleeps 16 ms, about 480 ms in all. It then sends message 0 to frameHandler and
        // idles the main looper, so work queued there runs before the next frame.
        for (int frame = 0; frame < 30; frame++) {
            Thread.sleep(16);
            engine.frameHandler.sendEmptyMessage(0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("The live wallpaper drew " + engine.particles.size() + " particles over background bg"
                + engine.bgIndex + " for 30 frames; particle 1 moved (direction " + engine.direction + ") from " + from
                + " to (" + Math.round(particle.x) + ", " + Math.round(particle.y) + ")");
        // Destroys the engine, so nothing of it outlives the test.
        engine.onDestroy();
    }
}
