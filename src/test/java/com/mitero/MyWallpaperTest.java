/*
 * Tests MyWallpaper's engine under Robolectric, using the particle images MainScreen makes on its
 * first launch. Each engine is started on a 480 by 800 surface and stepped one frame at a time
 * through its frameHandler. The tests cover preset and custom settings, movement, rotation, edge
 * resets, touch, visibility and destroy, as well as Particle.reset's edge rules.
 */
package com.mitero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;

import com.bubbles.live.wallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** The live wallpaper's engine, and the rules of its particles. */
@RunWith(RobolectricTestRunner.class)
public class MyWallpaperTest {
    private static final int WIDTH = 480, HEIGHT = 800;
    private MyWallpaper service;

    @Before
    public void makeTheParticleImages() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // MainScreen runs first so that the IMG_P files exist for the engine to load.
        Robolectric.buildActivity(MainScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        service = Robolectric.setupService(MyWallpaper.class);
    }

    /** Starts an engine on a surface, as the host does. */
    private MyWallpaper.ParticleWallpaperEngine startEngine() {
        MyWallpaper.ParticleWallpaperEngine engine = (MyWallpaper.ParticleWallpaperEngine) service.onCreateEngine();
        // The framework engine's flag is set directly so that frames are drawn on the test
        // surface.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        return engine;
    }

    private static void nextFrame(MyWallpaper.ParticleWallpaperEngine engine) {
        // The clock moves 100 ms, then message 0 asks frameHandler for exactly one frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        engine.frameHandler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void presetDrawsMovesRotatesAndBringsBackItsParticles() {
        service.getSharedPreferences("activity", 0).edit().putString("type", "1").commit();
        service.getSharedPreferences("predefinedWallpaper", 0).edit().putString("pw", "3").commit();
        MyWallpaper.ParticleWallpaperEngine engine = startEngine();
        // Preset 3 moves particles with direction 3 (to the right) and uses five bitmaps.
        assertEquals(3, engine.direction);
        assertEquals(Integer.parseInt(service.getString(R.string.low)), engine.particles.size());
        assertEquals(5, engine.particleBitmaps.size());
        assertEquals(WIDTH, engine.background.getWidth());
        assertEquals(HEIGHT, engine.background.getHeight());
        Particle first = engine.particles.get(0);
        // The default size is the "big" value, scaled by density.
        float size = Integer.parseInt(service.getString(R.string.big)) * engine.displayDensity;
        assertEquals(size, first.width, 1);
        assertEquals(Math.round(size), first.bitmap.getHeight());

        float x = first.x, angle = first.angle;
        nextFrame(engine);
        // Moving right raises x, and a preset's particles turn.
        assertTrue(first.x > x);
        assertNotEquals(angle, first.angle);
        assertTrue(rotates(engine));

        // A particle pushed three widths past the right edge is reset on the next frame to x =
        // -width, just left of the screen.
        first.x = WIDTH + 3 * first.width;
        nextFrame(engine);
        assertTrue(first.x < 0);

        // Interactive by default: a touch adds a particle there.
        int count = engine.particles.size();
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        assertEquals(count + 1, engine.particles.size());
        Particle touched = engine.particles.get(count);
        // A touch adds a particle centred on the touch point.
        assertEquals(100, touched.x + touched.width / 2, 1);
        service.getSharedPreferences("customiseWallpaper", 0).edit().putString("interactive", "0").commit();
        // With interactive "0", touches add nothing.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        assertEquals(count + 1, engine.particles.size());

        // While hidden, no frames run, so lastFrameTime stays the same over a second.
        engine.onVisibilityChanged(false);
        long lastFrame = engine.lastFrameTime;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(lastFrame, engine.lastFrameTime);

        engine.onDestroy();
        // Destroy clears the shared pool; a new engine fills the pool again and makes density
        // particles.
        assertNull(Particle.pool);
        assertTrue(first.bitmap == null || first.bitmap.isRecycled());
        assertEquals(engine.density, startEngine().particles.size());
    }

    @Test
    public void customParticlesTurnOnlyWhenRotationIsOn() {
        service.getSharedPreferences("activity", 0).edit().putString("type", "0").commit();
        // Direction 2 moves up, so y falls. Custom particles do not turn until rotation is "1".
        service.getSharedPreferences("predefinedWallpaper", 0).edit().putString("direction", "2").commit();
        MyWallpaper.ParticleWallpaperEngine engine = startEngine();
        Particle first = engine.particles.get(0);
        float y = first.y;
        nextFrame(engine);
        assertTrue(first.y < y);
        assertFalse(rotates(engine));
        service.getSharedPreferences("customiseWallpaper", 0).edit().putString("rotation", "1").commit();
        nextFrame(engine);
        assertTrue(rotates(engine));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aParticlePictureThatIsGoneIsLeftOut() {
        service.getSharedPreferences("activity", 0).edit().putString("type", "0").commit();
        // The particle count stays at density even though slot 1's picture is gone.
        File picture = new File(service.getSharedPreferences("MY_PREF", 0).getString("IMG_P1", ""));
        assertTrue(picture.delete());
        MyWallpaper.ParticleWallpaperEngine engine = startEngine();
        assertEquals(Integer.parseInt(service.getString(R.string.particle_num)) - 1, engine.particleBitmaps.size());
        assertEquals(engine.density, engine.particles.size());
    }

    /** Whether the last particle drawn was turned by its angle. */
    private static boolean rotates(MyWallpaper.ParticleWallpaperEngine engine) {
        float[] values = new float[9];
        engine.transformMatrix.getValues(values);
        // A nonzero MSKEW_X means the drawn particle was rotated by an angle other than 0 or 180
        // degrees.
        return values[Matrix.MSKEW_X] != 0;
    }

    @Test
    public void resetPutsAParticleJustOutsideTheEdgeItsDirectionEntersBy() {
        Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Particle particle = new Particle();
        for (int direction = 1; direction <= 8; direction++) {
            // Twenty tries per direction make it likely that both random edges of each diagonal
            // get checked.
            for (int i = 0; i < 20; i++) {
                // Size 20 at density 1.5 gives 30-pixel particles.
                particle.reset(WIDTH, HEIGHT, direction, 40, 20, picture, 1.5f);
                assertEquals(30, particle.width, 0);
                boolean top = particle.y == -particle.height, bottom = particle.y == HEIGHT;
                boolean left = particle.x == -particle.width, right = particle.x == WIDTH;
                boolean enters = direction == 1 ? top : direction == 2 ? bottom : direction == 3 ? left : direction == 4 ? right
                        : direction == 5 ? top || left : direction == 6 ? bottom || right : direction == 7 ? top || right : bottom || left;
                assertTrue("direction " + direction, enters);
                // A reset particle always lies within one particle size outside the screen.
                assertTrue(particle.x >= -particle.width && particle.x <= WIDTH && particle.y >= -particle.height && particle.y <= HEIGHT);
            }
        }
    }
}
