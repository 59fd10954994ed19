/*
 * Hosts the app's start screen. Five clickable views route through onClick to the gallery, the
 * image customiser, rating, sharing and a store search. Opening the two wallpaper screens goes
 * through an interstitial ad when one is loaded: the target is held in a pending flag, and the ad
 * listener built in onCreate opens it when the ad closes or fails to load. On a first launch,
 * marked by FIRST_TIME in MY_PREF, ParticleImageTask masks and overlays each particle drawable off
 * the main thread and stores the file paths under IMG_P keys in the same preferences. Back presses
 * use exitPending and the activity's own preferences to show a rating dialog or an exit hint
 * before finishing.
 */
package com.mitero;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bubbles.live.wallpaper.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MainScreen extends AppCompatActivity implements View.OnClickListener {

    private ImageView galleryButton, myImagesButton;
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    private ImageLoader imageLoader;
    /**
     * Set by onClick when an ad was shown for the gallery. The ad listener clears it and opens the
     * gallery, so the screen opens once, after the ad.
     */
    private boolean openGalleryPending = false;
    /**
     * Same as openGalleryPending, but for the customise screen; the listener checks it only when
     * the gallery flag is not set.
     */
    private boolean openMyImagesPending = false;
    /**
     * True means the next back press is the first one, which shows the dialog or a hint instead of
     * exiting. onBackPressed clears it and onPause sets it again, so coming back from another
     * screen restarts the two-press sequence.
     */
    private boolean exitPending = true;

    /**
     * Needs interstitialAd to exist with its ad unit set; onCreate does both just before calling
     * this.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns true only when interstitialAd.isLoaded() was true and show() was called. Callers then defer
     * navigation to the listener set in onCreate.
     */
    private boolean showInterstitialAd() {
        boolean interstitialLoaded = false;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialLoaded = true;
        }
        return interstitialLoaded;
    }

    private void initImageLoader() {
        // Shared image loader: stretched images decoded as RGB_565.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build())
                .memoryCache(new WeakMemoryCache())
                .build();
        // The configuration goes to the library's process-wide singleton, which this screen keeps
        // in imageLoader.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Opens the publisher's other apps on Google Play.
     */
    private void openMoreApps() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Demo+Publisher&c=apps")));
    }

    private void rateApp() {
        // The market scheme needs a store app to handle it. Without one, startActivity throws
        // ActivityNotFoundException, which is caught so the screen only shows a toast.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    private void shareApp() {
        // The text names the app and links its store page, built from this package name; the
        // system picks the receiving app from the text/plain type.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, "Get free  " + getString(R.string.app_name) +" at here : https://play.google.com/store/apps/details?id=" + getPackageName());
        i.setType("text/plain");
        startActivity(i);
    }

    private void openGallery() {
        Intent intent = new Intent(MainScreen.this, PredefinedWallpapers.class);
        startActivity(intent);
    }

    private void openMyImages() {
        Intent intent = new Intent(MainScreen.this, CustomiseWallpaper.class);
        startActivity(intent);
    }

    /**
     * The answer is stored under isRate in this activity's private preferences, which
     * onBackPressed reads. RATE NOW stores Y and opens the store. NO, THANKS stores N and
     * finishes. REMIND ME LATER finishes without storing anything, so the dialog comes back on a
     * later exit.
     */
    private void showRateDialog() {
        final SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Rate This app");
        dialog.setMessage("Hii, take a minutes to rate this app and help support to improve more features. ;)");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "RATE NOW", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                editor.putString("isRate", "Y");
                // commit saves the value before it returns, so the answer is stored before rateApp
                // hands off to the store.
                editor.commit();
                rateApp();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO, THANKS", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                editor.putString("isRate", "N");
                editor.commit();
                finish();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "REMIND ME LATER", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // On the first press, an empty isRate (never answered, or put off with remind-me-later)
        // opens the rating dialog, while N or Y only shows a hint. In each case the flag drops, so
        // a second press finishes unless onPause has reset it in between.
        if (exitPending) {

            SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
            if (mPrefs.getString("isRate", "").equals("")) {
                showRateDialog();
            } else if (mPrefs.getString("isRate", "").equals("N")) {
                // rating declined, keep asking for a second back press
                Toast.makeText(getApplicationContext(), "Press again to exit.",
                        Toast.LENGTH_SHORT).show();
            } else {
                // already rated
                Toast.makeText(getApplicationContext(), "Press again to exit.",
                        Toast.LENGTH_SHORT).show();
            }
            exitPending = false;
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed in the switch fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_gallery:
                // If an ad is shown, the gallery opens later from the ad listener; otherwise it
                // opens now. For example, with no ad loaded, showInterstitialAd returns false and
                // openGallery runs right away.
                if (showInterstitialAd()) {
                    openGalleryPending = true;
                } else {
                    openGallery();
                }
                break;

            case R.id.iv_myImages:
                if (showInterstitialAd()) {
                    openMyImagesPending = true;
                } else {
                    openMyImages();
                }
                break;

            case R.id.rateus:
                rateApp();
                break;

            case R.id.share:
                shareApp();
                break;

            case R.id.moreapps:
                openMoreApps();
                break;

        }
    }

    /**
     * Runs the masking on a background thread while progressDialog blocks the screen, then saves
     * the paths on the main thread. progressDialog must exist before execute, and onCreate builds
     * it first.
     */
    private class ParticleImageTask extends AsyncTask<Void, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(ArrayList<String> particlePaths) {
            super.onPostExecute(particlePaths);
            // The particle_num string must parse as a decimal integer. Key "IMG_P<i+1>" takes the
            // path at list index i, e.g. particle_num 3 writes IMG_P1..IMG_P3 from indices 0..2.
            // A null path (a particle that was not saved) leaves its key out.
            for (int i = 0; i < Integer.parseInt(getString(R.string.particle_num)); i++) {
                // doInBackground adds one entry per index before anything can fail, so get(i)
                // stays in range as long as particle_num reads the same in both loops.
                SharedPreferences.Editor prefs = getSharedPreferences("MY_PREF", MODE_PRIVATE).edit();
                prefs.putString("IMG_P" + (i + 1), particlePaths.get(i)).apply();
            }
            progressDialog.dismiss();
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            ArrayList<String> particlePaths = new ArrayList<>();
            for (int i = 0; i < Integer.parseInt(getString(R.string.particle_num)); i++) {
                // Adding null first reserves index i, so the list length equals particle_num even
                // when a particle fails.
                particlePaths.add(null);

                // Particle i is written to particlePhoto(i+1).png in a subfolder of the app's
                // external files directory, named after the system data directory path.
                File photo = new File(getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath()
                        + File.separator + "particlePhoto"
                        + (i + 1) + ".png");
                FileOutputStream fOut;
                try {
                    // Drawables are looked up by name: img(i+1) is the picture, mask is shared by
                    // all particles, and overlay(i+1) goes on top. For i = 0 these are img1, mask
                    // and overlay1.
                    Bitmap unmasked = BitmapFactory.decodeResource(getResources(), getResources()
                            .getIdentifier("img" + (i + 1), "drawable", getPackageName()));
                    Bitmap mask = BitmapFactory.decodeResource(getResources(), getResources()
                            .getIdentifier("mask", "drawable", getPackageName()));
                    Bitmap overlay = BitmapFactory.decodeResource(getResources(), getResources()
                            .getIdentifier("overlay" + (i + 1), "drawable", getPackageName()));
                    // The result takes the mask's size and has an alpha channel, so the saved PNG
                    // keeps its transparency. The picture and the overlay are drawn from the
                    // top-left corner at their own sizes.
                    Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas mCanvas = new Canvas(result);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // DST_IN keeps the picture already drawn only where the mask is opaque,
                    // scaling its alpha by the mask's alpha. Order matters: the picture first,
                    // then the mask with this paint, then the overlay drawn normally on the
                    // clipped result.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    mCanvas.drawBitmap(unmasked, 0, 0, null);
                    mCanvas.drawBitmap(mask, 0, 0, paint);
                    mCanvas.drawBitmap(overlay, 0, 0, null);
                    paint.setXfermode(null);

                    fOut = new FileOutputStream(photo);
                    try {
                        // PNG is lossless, so the quality value of 100 does not change the output.
                        result.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        // The path is recorded only after both compress and close succeed, so a
                        // failed write leaves null at that particle's index.
                        fOut.close();
                        particlePaths.set(i, photo.getAbsolutePath());
                    } catch (Exception e) {
                        Log.e("SAVE_IMAGE", e.getMessage(), e);
                    }
                } catch (Exception e) {
                    // Covers decode and file-open failures. That particle's index stays null and
                    // the loop goes on to the next one.
                    Log.e("SAVE_IMAGE", e.getMessage(), e);
                }
            }
            //return the particle images paths
            return particlePaths;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait_text));
        progressDialog.setCancelable(false);

        galleryButton = findViewById(R.id.iv_gallery);
        galleryButton.setOnClickListener(this);

        myImagesButton = findViewById(R.id.iv_myImages);
        myImagesButton.setOnClickListener(this);

        findViewById(R.id.rateus).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.moreapps).setOnClickListener(this);

        // FIRST_TIME is written as soon as the task starts, so later creations of this screen skip
        // the masking and use the IMG_P keys already saved.
        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("FIRST_TIME", 0) == 0) {
            //first time masking the particles, then it will save the paths in preferences for reuse
            new ParticleImageTask().execute();
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("FIRST_TIME", 1).apply();
        }
        Log.e("TAG", String.valueOf(getResources().getDisplayMetrics().density));
        //image loader
        initImageLoader();

        //android marshmallow permission check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            // The three permissions are requested together when any one of them is missing on
            // Android 6.0 or later, where such permissions are granted at run time.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 10);
        }

        // The ad is set up here, and onClick only runs on user taps after onCreate returns, so
        // interstitialAd is set by the time showInterstitialAd reads it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intertialid));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load still carries out a waiting navigation, so the click is not lost.
                // If both flags are set, the gallery goes first.
                if (openGalleryPending) {
                    openGalleryPending = false;
                    openGallery();
                } else if (openMyImagesPending) {
                    openMyImagesPending = false;
                    openMyImages();
                }
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Closing the ad carries out the navigation the click put off. The flag is cleared
                // first, so the screen opens only once.
                if (openGalleryPending) {
                    openGalleryPending = false;
                    openGallery();
                } else if (openMyImagesPending) {
                    openMyImagesPending = false;
                    openMyImages();
                }
            }
        });
        loadInterstitialAd();

    }

    @Override
    protected void onPause() {
        // Setting the flag here means that leaving this screen and coming back starts the
        // back-press sequence over.
        exitPending = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 4 is handled. If read access is still missing, it asks again for that
        // permission alone with code 1. Other codes are ignored.
        switch (requestCode) {
            case 4:
                if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
                break;
        }
    }
}
