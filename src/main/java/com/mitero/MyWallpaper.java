/*
 * Runs a live wallpaper that draws a background image and many bitmap particles moving across the
 * screen in one of eight directions, with optional rotation. Settings come from several
 * SharedPreferences files. loadSettings reads them when the surface changes and on the first few
 * visibility changes, builds the list of particle bitmaps, spawns the particles and draws one
 * frame. A Handler drives the animation: message 0 draws a frame and, while the wallpaper is
 * visible, queues itself again. Each frame moves every particle by the elapsed time, recycles
 * particles that left the screen, then draws them all. A touch can add a particle at the touch
 * point.
 */
package com.mitero;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bubbles.live.wallpaper.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Wallpaper service whose only job here is to hand out particle engines.
 */
public class MyWallpaper extends WallpaperService {


    @Override
    public Engine onCreateEngine() {
        // Each call builds a fresh engine with its own particle list and handler. Particle.pool is
        // reached through the class, so every engine shares it.
        return new ParticleWallpaperEngine();
    }


    /**
     * One running wallpaper instance. Its fields are shared by the handler loop, the move methods
     * and loadSettings, and all of them read the current screen size and settings.
     */
    public class ParticleWallpaperEngine extends Engine {
        ArrayList<Particle> particles = new ArrayList<>();
        /**
         * Taken once when the engine is built and used for every lockCanvas/unlockCanvasAndPost
         * pair in drawFrame.
         */
        final SurfaceHolder surfaceHolder = getSurfaceHolder();
        Matrix transformMatrix = new Matrix();
        Matrix backgroundMatrix = new Matrix();
        ArrayList<Bitmap> particleBitmaps = new ArrayList<>();
        Bitmap background;
        /**
         * direction picks the move method (1 to 8); any other value leaves particles still.
         * density is how many particles are spawned and also the base of the trimming threshold.
         * particleCount is the number of bitmap slots read from preferences.
         */
        int direction, bgIndex, particleCount, density, speed, particleSize;
        int screenWidth, screenHeight;
        /**
         * Days left until the target date, recomputed in loadSettings and onVisibilityChanged.
         */
        int daysUntil=0;
        float displayDensity;
        Canvas canvas;
        Bitmap decodedBitmap;
        Paint bitmapPaint, textPaint;
        /**
         * Sized to particleCount each time loadSettings runs.
         */
        boolean[] slotOccupied;
        Calendar today, targetDate;
        /**
         * lastFrameTime is the timestamp of the previous drawn frame; drawFrame uses it to turn
         * wall time into seconds of movement.
         */
        long lastFrameTime, startTime;
        Bitmap secondaryBitmap, overlayBitmap, cachedBitmap;
        /**
         * Replaced in the constructor by a Handler that overrides handleMessage.
         */
        Handler frameHandler = new Handler();


        ParticleWallpaperEngine() {
            // Resets the visibility counter to 1, so each new engine gets its own run of settings
            // reloads in onVisibilityChanged.
            getSharedPreferences("cc", MODE_PRIVATE).edit().putString("c", "1").apply();
            displayDensity = getResources().getDisplayMetrics().density;
            // A Handler built with no Looper argument binds to the looper of the thread running
            // the constructor, so frames are drawn on that thread.
            frameHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == 0) {
                        drawFrame();
                        if (isVisible()) {
                            // A delay of 0 queues the next frame right away, so frames run one
                            // after another until the engine is hidden or removeMessages(0) is
                            // called.
                            frameHandler.sendEmptyMessageDelayed(0, 0);
                        }
                    }
                }
            };
        }

        /**
         * Draws one frame: clears the surface, draws the background, advances the particles unless
         * a resume was flagged, draws each particle, then posts the canvas.
         */
        private void drawFrame() {
            // lockCanvas can return null, for example before the surface exists. The whole frame
            // is then skipped, including the time update, so the next drawn frame's secs also
            // covers the skipped time.
            canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(background, backgroundMatrix, bitmapPaint);
                long now = System.currentTimeMillis();
                // Elapsed time in seconds, for example 16 ms between frames gives 0.016. Move
                // methods multiply speeds by it, so motion follows wall time and not the frame
                // rate.
                float secs = (now - lastFrameTime) / 1000f;
                lastFrameTime = now;
                Log.e("TAG", "SECS " + secs);

                // onVisibilityChanged sets vi to 1 when the wallpaper is hidden. lastFrameTime has
                // already moved to now, so skipping movement on the first frame after returning
                // throws away the long hidden gap instead of making particles jump.
                if (getSharedPreferences("visibility", MODE_PRIVATE).getInt("vi", 0) == 0) {
                    // From the end, so a particle that a move method removes shifts none not yet moved.
                    for (int i = particles.size() - 1; i >= 0; i--) {
                        Particle ParticleObj = particles.get(i);
                        // Direction 1 down, 2 up, 3 right, 4 left, 5 down-right, 6 up-left, 7
                        // down-left, 8 up-right.
                        switch (direction) {
                            case 1:
                                moveDown(ParticleObj, secs, i);
                                break;
                            case 2:
                                moveUp(ParticleObj, secs, i);
                                break;
                            case 3:
                                moveRight(ParticleObj, secs, i);
                                break;
                            case 4:
                                moveLeft(ParticleObj, secs, i);
                                break;
                            case 5:
                                moveDownRight(ParticleObj, secs, i);
                                break;
                            case 6:
                                moveUpLeft(ParticleObj, secs, i);
                                break;
                            case 7:
                                moveDownLeft(ParticleObj, secs, i);
                                break;
                            case 8:
                                moveUpRight(ParticleObj, secs, i);
                                break;
                        }
                    }

                }

                // Draws the particles after all of them have moved, in list order, so later
                // particles are painted over earlier ones.
                for (int i = 0; i < particles.size(); i++) {
                    Particle ParticleObj = particles.get(i);
                    // Rotation is applied in predefined mode (activity type "1") or when the
                    // customise rotation setting is 1. Otherwise the bitmap is only translated.
                    if (getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0").equals("1")) {
                        // Moves the bitmap centre to the origin, rotates by angle, then moves the
                        // centre to (x + width/2, y + height/2). The particle's x and y therefore
                        // stay the top-left corner of the unrotated bitmap.
                        transformMatrix.setTranslate(-ParticleObj.width / 2, -ParticleObj.height / 2);
                        transformMatrix.postRotate(ParticleObj.angle);
                        transformMatrix.postTranslate(ParticleObj.width / 2 + ParticleObj.x, ParticleObj.height / 2 + ParticleObj.y);
                    } else if (Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("rotation", "0")) == 1) {
                        transformMatrix.setTranslate(-ParticleObj.width / 2, -ParticleObj.height / 2);
                        transformMatrix.postRotate(ParticleObj.angle);
                        transformMatrix.postTranslate(ParticleObj.width / 2 + ParticleObj.x, ParticleObj.height / 2 + ParticleObj.y);
                    } else {
                        transformMatrix.setTranslate(ParticleObj.x, ParticleObj.y);
                    }
                    // A null Paint draws the particle bitmaps without the filtering that
                    // bitmapPaint gives the background.
                    canvas.drawBitmap(ParticleObj.bitmap, transformMatrix, null);

                }

                // Clears the resume flag, so from the next frame on particles move again.
                getSharedPreferences("visibility", MODE_PRIVATE).edit().putInt("vi", 0).apply();

                // Posting the canvas shows the frame and releases the lock taken at the start of
                // drawFrame.
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        /**
         * Vertical motion is speedY times secs, while the horizontal drift adds speedX once per
         * frame without secs. For example, speedY 200 at secs 0.02 moves the particle 4 px down.
         */
        private void moveDown(Particle ParticleObj, float secs, int i) {
            // The random index is drawn on every call but used only on reset. spawnParticles and
            // onTouchEvent add particles only when particleBitmaps is not empty, and loadSettings
            // clears particles before refilling them, so the list has at least one entry here.
            int randomindex = (int) (Math.random() * particleBitmaps.size());
            ParticleObj.y += ParticleObj.speedY * secs;
            ParticleObj.x += ParticleObj.speedX;
            // Horizontal wrap: past two widths to the left the particle jumps to the right edge,
            // and past the right edge it jumps to minus two widths.
            if (ParticleObj.x < ParticleObj.width * -2) {
                ParticleObj.x = screenWidth;
            } else if (ParticleObj.x > screenWidth) {
                ParticleObj.x = ParticleObj.width * -2;
            }

            // After falling two heights below the bottom, the particle is reset to a new start
            // with a random bitmap.
            if (ParticleObj.y > screenHeight + ParticleObj.height * 2) {
                // Removal happens only when the list is over density + 10, for example more than
                // 30 particles at density 20. That way extras added by touch die off while the
                // base set keeps recycling. Removing index i is safe because drawFrame walks the
                // list backwards.
                if (particles.size() > density + 10)
                    particles.remove(i);
                ParticleObj.reset(screenWidth, screenHeight, direction, speed, particleSize, particleBitmaps.get(randomindex), displayDensity);
            }
            // Rotation also scales with secs, so the spin rate does not depend on the frame rate.
            ParticleObj.angle += ParticleObj.rotationSpeed * secs;
        }

        /**
         * Rebuilds all state from preferences and string resources: paints, motion settings,
         * target-date day count, particle bitmaps, particles and background. It ends by drawing
         * one frame. It needs screenWidth and screenHeight to be set already.
         */
        @SuppressLint("WrongConstant")
        private void loadSettings() {
            bitmapPaint = new Paint();
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setAntiAlias(true);

            textPaint = new Paint();
            textPaint.setFilterBitmap(true);
            textPaint.setAntiAlias(true);
            // A text paint with a large white font loaded from assets. The asset path is a string
            // resource.
            textPaint.setTextSize(300);
            textPaint.setColor(Color.WHITE);
            Typeface typeface = Typeface.createFromAsset(MyWallpaper.this.getAssets(), getString(R.string.font));

            textPaint.setTypeface(typeface);

            // Each setting is stored as a string and parsed with parseInt, so a value that is not
            // numeric throws NumberFormatException here.
            direction = Integer.parseInt(getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).getString("direction", "1"));
            particleCount = Integer.parseInt(getSharedPreferences("particleNum", MODE_PRIVATE).getString("PN", getString(R.string.particle_num)));
            density = Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("density", getString(R.string.low)));
            bgIndex = Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("BG", "1"));
            speed = Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("speed", getString(R.string.slow)));
            particleSize = Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("size", getString(R.string.small)));

            // Today at midnight, so the day difference counts calendar days and not hours.
            today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            targetDate = Calendar.getInstance();


            // When orthodox is 0 the target is January 7 of next year. Otherwise it is December 25
            // of this year.
            if(Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("orthodox", "1"))==0) {
                targetDate.set(today.get(Calendar.YEAR) + 1, Calendar.JANUARY, 7, 0, 0, 0);
            }
            else {

                targetDate.set(today.get(Calendar.YEAR), Calendar.DECEMBER, 25, 0, 0, 0);
            }
            targetDate.set(Calendar.MILLISECOND,0);

            // Whole days between the two midnights, truncated. For example, December 20 to
            // December 25 gives 5. After December 25 the result is negative and 365 is added, so
            // on December 27 it is -2 + 365 = 363.
            long diffMillis = targetDate.getTimeInMillis() - today.getTimeInMillis();
            daysUntil = (int) (diffMillis / (1000 * 60 * 60 * 24));
            if(daysUntil < 0) {
                daysUntil = daysUntil + 365;
            }
            // Predefined mode: the pw setting replaces direction and also picks a preset that
            // overrides size, density, speed, slot count and background.
            if (getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0").equals("1")) {
                direction = Integer.parseInt(getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).getString("pw", "1"));
                // The same number chooses both the preset values below and, in drawFrame, the move
                // method.
                switch (direction) {
                    case 1:
                        particleSize = Integer.parseInt(getString(R.string.small));
                        density = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.medium));
                        particleCount = 2;
                        bgIndex = 1;
                        break;
                    case 2:
                        particleSize = Integer.parseInt(getString(R.string.medium_size));
                        density = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.fast));
                        particleCount = 3;
                        bgIndex = 2;
                        break;
                    case 3:
                        particleSize = Integer.parseInt(getString(R.string.big));
                        density = Integer.parseInt(getString(R.string.low));
                        speed = Integer.parseInt(getString(R.string.medium));
                        particleCount = 5;
                        bgIndex = 3;
                        break;
                    case 4:
                        particleSize = Integer.parseInt(getString(R.string.medium_size));
                        density = Integer.parseInt(getString(R.string.low));
                        speed = Integer.parseInt(getString(R.string.slow));
                        particleCount = 2;
                        bgIndex = 4;
                        break;
                    case 5:
                        particleSize = Integer.parseInt(getString(R.string.medium_size));
                        density = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.medium));
                        particleCount = 4;
                        bgIndex = 5;
                        break;
                    case 6:
                        particleSize = Integer.parseInt(getString(R.string.small));
                        density = Integer.parseInt(getString(R.string.high));
                        speed = Integer.parseInt(getString(R.string.slow));
                        particleCount = 6;
                        bgIndex = 6;
                        break;
                    case 7:
                        particleSize = Integer.parseInt(getString(R.string.medium_size));
                        density = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.fast));
                        particleCount = 5;
                        bgIndex = 1;
                        break;
                    case 8:
                        particleSize = Integer.parseInt(getString(R.string.small));
                        density = Integer.parseInt(getString(R.string.medium_density));
                        speed = Integer.parseInt(getString(R.string.medium));
                        particleCount = 6;
                        bgIndex = 2;
                        break;

                }
                // Loads preset bitmaps from the file paths stored under IMG_P1 to IMG_Pn. A path
                // that BitmapFactory cannot decode returns null and is skipped.
                particleBitmaps = new ArrayList<>();
                for (int i = 0; i < particleCount; i++) {
                    decodedBitmap = BitmapFactory.decodeFile(getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("IMG_P" + (i + 1), "a"));
                    if (decodedBitmap != null)
                        particleBitmaps.add(decodedBitmap);
                }

            }
            // A new array has every slot false.
            slotOccupied = new boolean[particleCount];

            // Custom mode: only enabled slots are loaded, and a custom image path takes priority
            // over the preset one.
            if (getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0").equals("0")) {
                particleBitmaps = new ArrayList<>();
                for (int i = 0; i < particleCount; i++) {
                    // PNN_ keys are 0-based while IMG_C and IMG_P keys are 1-based. A disabled
                    // slot, or one whose picture does not decode, adds nothing, so particleBitmaps
                    // can be shorter than particleCount, or empty.
                    if (Integer.parseInt(getSharedPreferences("particleNum", MODE_PRIVATE).getString("PNN_" + i, "1")) == 1) {
                        // The default "a" means no custom image was stored, so the preset path
                        // IMG_P is used instead.
                        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("IMG_C" + (i + 1), "a").equals("a")) {
                            decodedBitmap = BitmapFactory.decodeFile(getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("IMG_P" + (i + 1), "a"));
                        } else {
                            decodedBitmap = (BitmapFactory.decodeFile(getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("IMG_C" + (i + 1), "a")));
                        }
                        if (decodedBitmap != null)
                            particleBitmaps.add(decodedBitmap);
                    }
                }

            }
            // Old particles are always dropped. New ones are spawned only if at least one bitmap
            // was loaded, because spawnParticles picks from particleBitmaps.
            particles.clear();
            if (particleBitmaps.size() > 0) {
                spawnParticles(density);
            }
            // Resetting both timestamps keeps the first frame's secs from including the time spent
            // loading bitmaps.
            startTime = System.currentTimeMillis();
            lastFrameTime = startTime;

            // Finds the drawable named "bg" plus the index by name, for example bgIndex 3 gives
            // bg3.
            background = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("bg" + bgIndex, "drawable", getPackageName()));
            // The background is scaled to exactly the screen size without filtering, so the
            // centring offset on the next line works out to (0, 0).
            background = Bitmap.createScaledBitmap(background, screenWidth, screenHeight, false);

            backgroundMatrix.setTranslate((screenWidth - background.getWidth()) / 2, (screenHeight - background.getHeight()) / 2);
            // Draws one frame right away so the new settings show before the handler loop sends
            // its next message.
            drawFrame();
        }

        /**
         * Mirror of moveDown. The particle rises by speedY times secs and is reset once it is more
         * than two heights above the top.
         */
        private void moveUp(Particle ParticleObj, float secs, int i) {
            int randomindex = (int) (Math.random() * particleBitmaps.size());
            ParticleObj.y -= ParticleObj.speedY * secs;
            ParticleObj.x += ParticleObj.speedX;
            if (ParticleObj.x < ParticleObj.width * -2) {
                ParticleObj.x = screenWidth;
            } else if (ParticleObj.x > screenWidth) {
                ParticleObj.x = ParticleObj.width * -2;
            }

            if (ParticleObj.y < ParticleObj.height * -2) {
                if (particles.size() > density + 10)
                    particles.remove(i);
                ParticleObj.reset(screenWidth, screenHeight, direction, speed, particleSize, particleBitmaps.get(randomindex), displayDensity);
            }
            ParticleObj.angle += ParticleObj.rotationSpeed * secs;
        }

        /**
         * Horizontal travel uses speedY times secs, and speedX becomes a vertical drift of half
         * its value per frame.
         */
        private void moveRight(Particle ParticleObj, float secs, int i) {
            int randomindex = (int) (Math.random() * particleBitmaps.size());
            ParticleObj.x += ParticleObj.speedY * secs;
            ParticleObj.y += ParticleObj.speedX / 2f;

            // Vertical wrap: above minus one height it jumps to the bottom, and below the bottom
            // it jumps to minus the particle's width.
            if (ParticleObj.y < -ParticleObj.height) {
                ParticleObj.y = screenHeight;
            }
            if (ParticleObj.y > screenHeight) {
                ParticleObj.y = -ParticleObj.width;
            }
            // Reset once the particle is two heights past the right edge.
            if (ParticleObj.x > screenWidth + ParticleObj.height * 2) {
                if (particles.size() > density + 10)
                    particles.remove(i);
                ParticleObj.reset(screenWidth, screenHeight, direction, speed, particleSize, particleBitmaps.get(randomindex), displayDensity);
            }
            ParticleObj.angle += ParticleObj.rotationSpeed * secs;
        }

        /**
         * Mirror of moveRight. It resets once x is less than minus the width minus two heights.
         */
        private void moveLeft(Particle ParticleObj, float secs, int i) {
            int randomindex = (int) (Math.random() * particleBitmaps.size());
            ParticleObj.x -= ParticleObj.speedY * secs;
            ParticleObj.y += ParticleObj.speedX / 2f;
            if (ParticleObj.y < -ParticleObj.height) {
                ParticleObj.y = screenHeight;
            }
            if (ParticleObj.y > screenHeight) {
                ParticleObj.y = -ParticleObj.width;
            }
            if (ParticleObj.x < -ParticleObj.width - ParticleObj.height * 2) {
                if (particles.size() > density + 10)
                    particles.remove(i);
                ParticleObj.reset(screenWidth, screenHeight, direction, speed, particleSize, particleBitmaps.get(randomindex), displayDensity);
            }
            ParticleObj.angle += ParticleObj.rotationSpeed * secs;
        }

        /**
         * Both axes use speedY times secs, so the path runs at 45 degrees. Leaving past either the
         * right edge or the bottom edge, by two heights, triggers a reset.
         */
        private void moveDownRight(Particle ParticleObj, float secs, int i) {
            int randomindex = (int) (Math.random() * particleBitmaps.size());
            ParticleObj.x += ParticleObj.speedY * secs;
            ParticleObj.y += ParticleObj.speedY * secs;
            if (ParticleObj.x > ParticleObj.height * 2 + screenWidth || ParticleObj.y > ParticleObj.height * 2 + screenHeight) {
                if (particles.size() > density + 10)
                    particles.remove(i);
                ParticleObj.reset(screenWidth, screenHeight, direction, speed, particleSize, particleBitmaps.get(randomindex), displayDensity);
            }
            ParticleObj.angle += ParticleObj.rotationSpeed * secs;
        }

        /**
         * Diagonal toward the top-left. It resets once either coordinate is below minus the width
         * minus two heights.
         */
        private void moveUpLeft(Particle ParticleObj, float secs, int i) {
            int randomindex = (int) (Math.random() * particleBitmaps.size());
            ParticleObj.x -= ParticleObj.speedY * secs;
            ParticleObj.y -= ParticleObj.speedY * secs;
            if (ParticleObj.y < (-ParticleObj.width - ParticleObj.height * 2) || ParticleObj.x < (-ParticleObj.width - ParticleObj.height * 2)) {
                if (particles.size() > density + 10)
                    particles.remove(i);
                ParticleObj.reset(screenWidth, screenHeight, direction, speed, particleSize, particleBitmaps.get(randomindex), displayDensity);
            }
            ParticleObj.angle += ParticleObj.rotationSpeed * secs;
        }

        /**
         * Diagonal toward the bottom-left. It resets past the bottom edge plus two heights, or
         * left of minus the width minus two heights.
         */
        private void moveDownLeft(Particle ParticleObj, float secs, int i) {
            int randomindex = (int) (Math.random() * particleBitmaps.size());
            ParticleObj.x -= ParticleObj.speedY * secs;
            ParticleObj.y += ParticleObj.speedY * secs;
            if (ParticleObj.y > screenHeight + ParticleObj.height * 2 || (ParticleObj.x < -ParticleObj.width - ParticleObj.height * 2)) {
                if (particles.size() > density + 10)
                    particles.remove(i);
                ParticleObj.reset(screenWidth, screenHeight, direction, speed, particleSize, particleBitmaps.get(randomindex), displayDensity);
            }
            ParticleObj.angle += ParticleObj.rotationSpeed * secs;
        }

        /**
         * Diagonal toward the top-right. It resets above minus the width minus two heights, or
         * past the right edge plus two heights.
         */
        private void moveUpRight(Particle ParticleObj, float secs, int i) {
            int randomindex = (int) (Math.random() * particleBitmaps.size());
            ParticleObj.x += ParticleObj.speedY * secs;
            ParticleObj.y -= ParticleObj.speedY * secs;
            if ((ParticleObj.y < (-ParticleObj.width - ParticleObj.height * 2) || ParticleObj.x > screenWidth + ParticleObj.height * 2)) {
                if (particles.size() > density + 10)
                    particles.remove(i);
                ParticleObj.reset(screenWidth, screenHeight, direction, speed, particleSize, particleBitmaps.get(randomindex), displayDensity);
            }
            ParticleObj.angle += ParticleObj.rotationSpeed * secs;
        }


        /**
         * Appends count new particles, each with a bitmap picked at random from particleBitmaps.
         * The caller must make sure the list is not empty, because an empty list gives index 0 and
         * get throws.
         */
        void spawnParticles(int count) {
            Particle ParticleObj;
            for (int i = 0; i < count; i++) {
                Bitmap bitmap = particleBitmaps.get((int) (Math.random() * particleBitmaps.size()));
                // The start position and velocity come from Particle.create, using the screen
                // size, direction, speed and size settings and the display density.
                ParticleObj = Particle.create(screenWidth, screenHeight, bitmap, direction, speed, particleSize, displayDensity);
                particles.add(ParticleObj);
            }
        }


        /**
         * Stops the frame loop first, so no queued frame draws after the bitmaps are recycled. It
         * then recycles every bitmap the engine holds and clears the shared particle pool.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();

            frameHandler.removeMessages(0);
            for (Bitmap bitmap : particleBitmaps) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            for (Particle ParticleObj : particles) {
                if (ParticleObj.bitmap != null) {
                    ParticleObj.bitmap.recycle();
                    ParticleObj.bitmap = null;
                }
            }
            if (background != null) {
                background.recycle();
                background = null;
            }

            if (decodedBitmap != null) {
                decodedBitmap.recycle();
                decodedBitmap = null;
            }
            if (secondaryBitmap != null) {
                secondaryBitmap.recycle();
                secondaryBitmap = null;
            }
            if (overlayBitmap != null) {
                overlayBitmap.recycle();
                overlayBitmap = null;
            }
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
            // The pool is static, so clearing it here affects every engine. It is cleared and set
            // to null only when it has entries.
            if (Particle.pool != null) {
                if (Particle.pool.size() > 0) {
                    Particle.pool.clear();
                    Particle.pool = null;
                }
            }
            Log.e("TAG", "DESTROY");
        }


        /**
         * Every size change, including rotation, stores the new size before calling loadSettings.
         * loadSettings needs it to scale the background and place new particles.
         */
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("TAG", "SURFACE CHANGE");
                        screenWidth = width;
                screenHeight = height;

                loadSettings();


        }

        /**
         * Once the surface is gone, lockCanvas has nothing to draw on, so pending frame messages
         * are removed.
         */
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            frameHandler.removeMessages(0);
            Log.e("TAG", "SURFACE");
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            Particle particle;
            super.onTouchEvent(event);
            // Interactive mode is on by default ("1"). Only ACTION_DOWN adds a particle, so
            // dragging adds nothing more.
            if (Integer.parseInt(getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("interactive", "1")) == 1) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (particleBitmaps.size() > 0) {
                        // This create overload starts the particle at the touch point. Particles
                        // added this way push the list above density, and they are removed as they
                        // leave once the list exceeds density + 10.
                        particle = Particle.create(particleBitmaps.get((int) (Math.random() * particleBitmaps.size())), event.getX(), event.getY(), speed, particleSize, displayDensity);
                        particles.add(particle);
                    }
                }
            }
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Visibility counter, set to 1 by the constructor and increased after each reload
            // below.
            int count = Integer.parseInt(getSharedPreferences("cc", MODE_PRIVATE).getString("c", "1"));


            // Recomputes the day count against December 25 of this year. This path does not read
            // the orthodox setting.
            today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            targetDate = Calendar.getInstance();

                targetDate.set(today.get(Calendar.YEAR), Calendar.DECEMBER, 25, 0, 0, 0);

            targetDate.set(Calendar.MILLISECOND,0);

            long diffMillis = targetDate.getTimeInMillis() - today.getTimeInMillis();
            daysUntil = (int) (diffMillis / (1000 * 60 * 60 * 24));
            if(daysUntil < 0) {
                daysUntil = daysUntil + 365;
            }



            if (visible) {
                // Settings are reloaded only for the first few times the wallpaper becomes visible
                if (count < 4) {

                    // The counter starts at 1 and reloading stops at 4, so each engine reloads
                    // settings on at most three visible events: counts 1, 2 and 3.
                    loadSettings();

                    getSharedPreferences("cc", MODE_PRIVATE).edit().putString("c", String.valueOf(count + 1)).apply();

                }
                // Starts the frame loop. handleMessage keeps requeuing it while the engine stays
                // visible.
                frameHandler.sendEmptyMessage(0);
            } else {
                // Flags the next visible frame to skip movement, then stops the loop.
                getSharedPreferences("visibility", MODE_PRIVATE).edit().putInt("vi", 1).apply();
                frameHandler.removeMessages(0);
            }
        }

    }
}
