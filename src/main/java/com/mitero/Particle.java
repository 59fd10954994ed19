/*
 * Holds the position, size, motion and scaled bitmap of one particle. Both create methods and
 * reset go through setUp, which takes a scaled bitmap from the shared pool and draws a fresh
 * random fall speed, drift, spin and starting angle. create places a new particle, either anywhere
 * on screen or centred on a touch. reset moves an existing particle back to the edge its direction
 * enters by.
 */
package com.mitero;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * One image particle of the live wallpaper. Positions are in pixels, speedY in pixels per second,
 * speedX a sideways drift in pixels per frame and rotationSpeed in degrees per second.
 */
public class Particle {

    /**
     * Scaled bitmaps by their source bitmap, so particles made from the same picture share one
     * copy. A destroyed engine clears it and sets it to null; the next create makes it again.
     */
    static HashMap<Bitmap, Bitmap> pool;

    /**
     * width and height always equal the side of the square scaled bitmap, and angle is in degrees.
     */
    float x, y, width, height, angle, rotationSpeed, speedX, speedY;
    Bitmap bitmap;

    /**
     * A particle anywhere on the screen.
     */
    static Particle create(int screenWidth, int screenHeight, Bitmap bitmap, int direction, int speed, int particleSize, float displayDensity) {
        Particle particle = new Particle();
        particle.setUp(bitmap, speed, particleSize, displayDensity);
        // The whole particle stays on screen: on a 480-pixel-wide screen with a 30-pixel particle,
        // x falls in [0, 450).
        particle.x = (float) (Math.random() * (screenWidth - particle.width));
        particle.y = (float) (Math.random() * (screenHeight - particle.height));
        return particle;
    }

    /**
     * A particle centred on a touch point.
     */
    static Particle create(Bitmap bitmap, float x, float y, int speed, int particleSize, float displayDensity) {
        Particle particle = new Particle();
        particle.setUp(bitmap, speed, particleSize, displayDensity);
        particle.x = x - particle.width / 2;
        particle.y = y - particle.height / 2;
        return particle;
    }

    /**
     * Sends the particle back just outside the edge that its direction enters by, at a random
     * point along it: 1 (down) the top, 2 (up) the bottom, 3 (right) the left, 4 (left) the right
     * edge; a diagonal enters by either of its two edges.
     */
    void reset(int screenWidth, int screenHeight, int direction, int speed, int particleSize, Bitmap bitmap, float displayDensity) {
        setUp(bitmap, speed, particleSize, displayDensity);
        // Directions 5 to 8 pick the side edge or the top/bottom edge with even chance.
        boolean fromSide = direction == 3 || direction == 4 || (direction > 4 && Math.random() < 0.5);
        if (fromSide) {
            // 3, 5 and 8 move right and enter by the left edge; 4, 6 and 7 by the right edge.
            x = (direction == 3 || direction == 5 || direction == 8) ? -width : screenWidth;
            y = (float) (Math.random() * screenHeight);
        } else {
            // 1, 5 and 7 move down and enter by the top edge; 2, 6 and 8 by the bottom edge.
            x = (float) (Math.random() * screenWidth);
            y = (direction == 1 || direction == 5 || direction == 7) ? -height : screenHeight;
        }
    }

    private void setUp(Bitmap source, int speed, int particleSize, float displayDensity) {
        // The side is the size in pixels, never below 1; particleSize 20 at density 1.5 gives 30.
        int size = Math.max(1, Math.round(particleSize * displayDensity));
        if (pool == null) {
            pool = new HashMap<>();
        }
        bitmap = pool.get(source);
        // The bitmap is rescaled when there is no pooled copy, when the copy was recycled or when
        // the size has changed. The new copy replaces the pool entry, so later particles from the
        // same source reuse it.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != size) {
            bitmap = Bitmap.createScaledBitmap(source, size, size, true);
            pool.put(source, bitmap);
        }
        width = size;
        height = size;
        // The fall speed is 0.75 to 1.25 times speed times density; speed 40 at density 1.5 gives
        // 45 to 75.
        speedY = (float) (speed * displayDensity * (0.75 + Math.random() / 2));
        // Drift lies between -0.5 and 0.5 times density, and spin between -45 and 45 degrees per
        // second.
        speedX = (float) ((Math.random() - 0.5) * displayDensity);
        rotationSpeed = (float) ((Math.random() - 0.5) * 90);
        angle = (float) (Math.random() * 360);
    }
}
