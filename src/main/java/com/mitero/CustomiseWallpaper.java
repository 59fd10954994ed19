/*
 * Builds the custom wallpaper screen in code: one cell per particle slot, with the count taken
 * from the particle_num string, and six background cells. Every choice is written to shared
 * preferences the moment it is made. Tapping a slot's picture starts a gallery pick that uses the
 * slot number as its request code. onActivityResult then copies the chosen image to a PNG, stores
 * its path as that slot's IMG_C and redraws the slot. Checkboxes write PNN_ flags, and background
 * cells write BG and dim the others. The set button writes type "0" and then opens the system live
 * wallpaper chooser for MyWallpaper.
 */
package com.mitero;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bubbles.live.wallpaper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Screen for the custom wallpaper (type "0"): the particle slots with their pictures and on/off
 * boxes, the background, and the way to the movement and settings screens. Each choice is saved
 * right away where MyWallpaper reads it.
 */
public class CustomiseWallpaper extends AppCompatActivity implements View.OnClickListener {

    /**
     * Backgrounds are numbered 1 to 6, loaded as drawables bg1 to bg6 and saved under BG as the
     * strings "1" to "6".
     */
    private static final int BACKGROUND_COUNT = 6;
    /**
     * Index n - 1 holds slot n. onCreate sizes both arrays before any show method reads them.
     */
    private ImageView[] slotImages;
    private ImageView[] backgroundImages;

    /**
     * Shows slot n's picture: the picked one (IMG_C) over the made one (IMG_P), as MyWallpaper
     * chooses them.
     */
    private void showSlotImage(int n) {
        SharedPreferences prefs = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        // "a" marks a missing path. If neither IMG_C nor IMG_P is set, decodeFile gets "a",
        // decodes nothing and the slot shows no picture.
        String path = prefs.getString("IMG_C" + n, "a");
        if (path.equals("a")) {
            path = prefs.getString("IMG_P" + n, "a");
        }
        slotImages[n - 1].setImageBitmap(BitmapFactory.decodeFile(path));
    }

    private void showSelectedBackground() {
        // BG defaults to "1", so background 1 shows as selected before the user picks one. For
        // example, BG "4" leaves index 3 at full alpha and dims the other five to 0.4.
        String selectedBackground = getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("BG", "1");
        for (int i = 0; i < BACKGROUND_COUNT; i++) {
            backgroundImages[i].setAlpha(selectedBackground.equals(String.valueOf(i + 1)) ? 1f : 0.4f);
        }
    }

    /**
     * Builds the vertical cell for slot n (1-based): child 0 is the picture and child 1 is the
     * on/off box.
     */
    private void addParticleSlot(LinearLayout slots, final int n, int cellSize) {
        LinearLayout slot = new LinearLayout(this);
        slot.setOrientation(LinearLayout.VERTICAL);

        slotImages[n - 1] = new ImageView(this);
        slotImages[n - 1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot number is the request code, so the result knows which slot to fill.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), n);
            }
        });
        // The picture is a square cellSize pixels wide.
        slot.addView(slotImages[n - 1], cellSize, cellSize);
        showSlotImage(n);

        // PNN_ keys are 0-based while the image keys are 1-based, as MyWallpaper reads them.
        CheckBox enabled = new CheckBox(this);
        // A missing key counts as on; only a stored "0" unchecks the box. For example, slot 1
        // reads PNN_0.
        enabled.setChecked(!getSharedPreferences("particleNum", MODE_PRIVATE).getString("PNN_" + (n - 1), "1").equals("0"));
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Each toggle is saved at once, so leaving the screen needs no extra save step.
                getSharedPreferences("particleNum", MODE_PRIVATE).edit().putString("PNN_" + (n - 1), isChecked ? "1" : "0").apply();
            }
        });
        slot.addView(enabled);
        slots.addView(slot);
    }

    /**
     * Adds background n as a tall cell that saves BG when tapped.
     */
    private void addBackground(LinearLayout backgrounds, final int n, int cellSize) {
        backgroundImages[n - 1] = new ImageView(this);
        backgroundImages[n - 1].setScaleType(ImageView.ScaleType.FIT_XY);
        // The drawable is looked up by its name, so the file bgN must exist among the drawables.
        backgroundImages[n - 1].setImageResource(getResources().getIdentifier("bg" + n, "drawable", getPackageName()));
        backgroundImages[n - 1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("BG", String.valueOf(n)).apply();
                // All cells are redrawn so that the previously chosen background dims again.
                showSelectedBackground();
            }
        });
        // Cells are half again as tall as they are wide; with cellSize 96 each is 96 by 144
        // pixels.
        backgrounds.addView(backgroundImages[n - 1], cellSize, cellSize * 3 / 2);
    }

    /**
     * Saves the picture picked for a slot as a PNG beside the particle photos and stores its path
     * as IMG_C of that slot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick returns here, so the slot keeps whatever picture it had
        // stored.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The PNG goes into the same folder MainScreen uses for its particlePhoto files, named
        // after the slot. Picking again for the same slot therefore overwrites the earlier file.
        File photo = new File(getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath()
                + File.separator + "customPhoto" + requestCode + ".png");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             FileOutputStream fOut = new FileOutputStream(photo)) {
            BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (Exception e) {
            // On any read, decode or write failure the method returns before the path is stored,
            // so IMG_C keeps its earlier value.
            Log.e("SAVE_IMAGE", e.getMessage(), e);
            return;
        }
        // The path is stored only after the PNG has been written, keyed by the request code, which
        // is the slot number.
        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putString("IMG_C" + requestCode, photo.getAbsolutePath()).apply();
        showSlotImage(requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMovement:
                startActivity(new Intent(this, ParticleMovement.class));
                break;
            case R.id.btnSettings:
                startActivity(new Intent(this, ParticleSettings.class));
                break;
            case R.id.btnSetWallpaper:
                // Written before the chooser opens, so the engine reads the custom settings rather
                // than a preset's.
                getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, MyWallpaper.class));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customise_wallpaper);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("My Images");

        // 48 dp in pixels; at a display density of 2.0 this is 96 pixels.
        int cellSize = Math.round(48 * getResources().getDisplayMetrics().density);
        // particle_num must hold an integer; it sets how many slots are built and how many IMG_
        // and PNN_ keys are read.
        int particleNum = Integer.parseInt(getString(R.string.particle_num));
        slotImages = new ImageView[particleNum];
        LinearLayout slots = findViewById(R.id.particleSlots);
        for (int n = 1; n <= particleNum; n++) {
            addParticleSlot(slots, n, cellSize);
        }

        backgroundImages = new ImageView[BACKGROUND_COUNT];
        LinearLayout backgrounds = findViewById(R.id.backgrounds);
        for (int n = 1; n <= BACKGROUND_COUNT; n++) {
            addBackground(backgrounds, n, cellSize);
        }
        // This runs only after every background cell exists, because it walks the whole array.
        showSelectedBackground();

        findViewById(R.id.btnMovement).setOnClickListener(this);
        findViewById(R.id.btnSettings).setOnClickListener(this);
        findViewById(R.id.btnSetWallpaper).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key.
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
