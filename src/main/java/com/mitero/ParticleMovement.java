/*
 * Lets the user pick the particle direction, speed and rotation for the wallpaper, and stores each
 * choice in shared preferences as soon as it is tapped. Direction is saved as a code from "1" to
 * "8" under the "direction" key of the "predefinedWallpaper" file, while speed and rotation go to
 * the "customiseWallpaper" file. onCreate binds every view and registers the activity as their
 * click listener, then refreshSelections redraws the highlighted state from the stored values.
 * After that, onClick clears a group's highlight, highlights the tapped control and writes the new
 * value. Back, the up arrow and the OK menu item all just finish, because nothing is left unsaved.
 */
package com.mitero;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bubbles.live.wallpaper.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class ParticleMovement extends AppCompatActivity implements View.OnClickListener {

    /**
     * Eight direction arrows plus the rotation toggle. All are looked up in onCreate and must be
     * assigned before any other method runs, since every method dereferences them.
     */
    private ImageView arrowTopLeftImage, arrowTopImage, arrowTopRightImage, arrowRightImage, arrowDownRightImage, arrowDownImage, arrowDownLeftImage, arrowLeftImage, rotationImage;
    /**
     * At most one of the three speed buttons shows the selected background at a time.
     */
    private Button speedSlowButton, speedMediumButton, speedFastButton;
    private TextView directionLabel, speedText, rotationLabel;


    /**
     * Puts the unselected bitmap back on all eight arrows so that a following call can mark
     * exactly one as selected. Each call decodes eight fresh bitmaps from resources.
     */
    private void resetArrowImages()
    {
        arrowTopImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up));
        arrowTopRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tr));
        arrowRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right));
        arrowDownRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dr));
        arrowDownImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down));
        arrowDownLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dl));
        arrowLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left));
        arrowTopLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tl));

    }

    /**
     * Returns all three speed buttons to the plain background before one is highlighted.
     */
    private void resetSpeedButtons()
    {
        speedSlowButton.setBackgroundResource(R.drawable.btn_small);
        speedMediumButton.setBackgroundResource(R.drawable.btn_small);
        speedFastButton.setBackgroundResource(R.drawable.btn_small);
    }


    /**
     * Rebuilds the whole screen state from storage; it is called once, at the end of onCreate.
     */
    private void refreshSelections()
    {
        // Clearing first means at most one arrow is highlighted after the switch below.
        this.resetArrowImages();
        // The stored direction is a numeric string with default "1", which selects the down arrow.
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        int selectedDirection = Integer.parseInt(this.getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).getString("direction","1"));
        // Codes map to arrows as 1 down, 2 up, 3 right, 4 left, 5 down-right, 6 top-left, 7
        // down-left and 8 top-right, the same mapping onClick writes. Any other number leaves
        // every arrow unselected.
        switch (selectedDirection)
        {
            case 1:
                arrowDownImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down_sel));
                break;
            case 2:
                arrowTopImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up_sel));
                break;
            case 3:
                arrowRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right_sel));
                break;
            case 4:
                arrowLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left_sel));
                break;
            case 5:
                arrowDownRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dr_sel));
                break;
            case 6:
                arrowTopLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tl_sel));
                break;
            case 7:
                arrowDownLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dl_sel));
                break;
            case 8:
                arrowTopRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tr_sel));
                break;
            default:
                break;
        }

        // Speed is stored as the text of a string resource, not as a code, so the comparisons
        // below only match when the stored and compared text come from the same resources. The
        // default is the slow text.
        String selectedParticleSpeed = this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("speed", this.getString(R.string.slow));
        // Anything that matches neither slow nor medium, including the fast text or an unknown
        // string, highlights the fast button.
        if(selectedParticleSpeed.equals(this.getString(R.string.slow)))
            speedSlowButton.setBackgroundResource(R.drawable.btn_small_sel);
        else if(selectedParticleSpeed.equals(this.getString(R.string.medium)))
            speedMediumButton.setBackgroundResource(R.drawable.btn_small_sel);
        else
            speedFastButton.setBackgroundResource(R.drawable.btn_small_sel);

        // Rotation is "1" for on. The default "0" and any other value show the no-rotation image.
        String selectedRotation = this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("rotation", "0");
        if(selectedRotation.equals("1"))
            rotationImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_rotation));
        else
            rotationImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_no_rotation));

    }

    @Override
    public void onBackPressed()
    {
        // onClick has already written every setting, so leaving only has to close the activity.
        this.finish();
    }

    @Override
    public void onClick(View v)
    {
        // Each branch repaints its group and saves the value with apply(), which returns at once
        // and writes in the background. The screen and the stored value therefore change together
        // on every tap.
        switch (v.getId())
        {
            // Top-left is saved as code 6; refreshSelections holds the full code-to-arrow table,
            // and both places must stay in step.
            case R.id.imgArrowTL:
                resetArrowImages();
                arrowTopLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tl_sel));
                this.getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "6").apply();
                break;
            case R.id.imgArrowTop:
                resetArrowImages();
                this.getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "2").apply();
                arrowTopImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up_sel));
                break;
            case R.id.imgArrowTR:
                resetArrowImages();
                arrowTopRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tr_sel));
                this.getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "8").apply();
                break;
            case R.id.imgArrowLeft:
                resetArrowImages();
                arrowLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left_sel));
                this.getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "4").apply();
                break;
            case R.id.imgArrowRight:
                resetArrowImages();
                arrowRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right_sel));
                this.getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "3").apply();
                break;
            case R.id.imgArrowLD:
                resetArrowImages();
                arrowDownLeftImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dl_sel));
                this.getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "7").apply();
                break;
            case R.id.imgArrowDown:
                resetArrowImages();
                arrowDownImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down_sel));
                this.getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "1").apply();
                break;
            case R.id.imgArrowDR:
                resetArrowImages();
                arrowDownRightImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dr_sel));
                this.getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).edit().putString("direction", "5").apply();
                break;
            // Speed buttons store the same string resources that refreshSelections compares
            // against, so a stored choice is highlighted again on the next visit.
            case R.id.imgSpeedSlow:
                resetSpeedButtons();
                speedSlowButton.setBackgroundResource(R.drawable.btn_small_sel);
                this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("speed", this.getString(R.string.slow)).apply();
                break;
            case R.id.imgSpeedMedium:
                resetSpeedButtons();
                speedMediumButton.setBackgroundResource(R.drawable.btn_small_sel);
                this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("speed", this.getString(R.string.medium)).apply();
                break;
            case R.id.imgSpeedFast:
                resetSpeedButtons();
                speedFastButton.setBackgroundResource(R.drawable.btn_small_sel);
                this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("speed", this.getString(R.string.fast)).apply();
                break;
            // Rotation is a toggle: the stored value is read and flipped. "1" becomes "0", and
            // anything else, including the default "0", becomes "1"; the image is swapped to
            // match.
            case R.id.imgRotation:
                String rotation = this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("rotation", "0");
                if(rotation.equals("1"))
                {
                    rotationImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_no_rotation));
                    this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("rotation", "0").apply();
                }
                else
                {
                    rotationImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_rotation));
                    this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("rotation", "1").apply();
                }
                break;
            default:break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particle_movement);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("Particles Movement");

        // Loads a banner into the layout's AdView with a default request.
        AdView ad = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        ad.loadAd(request);

        // The font asset path comes from a string resource. The font is applied to the three
        // labels and the speed buttons below.
        Typeface myFont = Typeface.createFromAsset(this.getAssets(), this.getString(R.string.font));
        directionLabel = this.findViewById(R.id.txtDirection); directionLabel.setTypeface(myFont);
        speedText= this.findViewById(R.id.txtSpeed); speedText.setTypeface(myFont);
        rotationLabel = this.findViewById(R.id.txtRotation); rotationLabel.setTypeface(myFont);

        // Every view must be bound before the refreshSelections call at the end, which touches
        // each of them.
        arrowTopImage = findViewById(R.id.imgArrowTop);
        arrowTopImage.setOnClickListener(this);
        arrowTopRightImage = findViewById(R.id.imgArrowTR);
        arrowTopRightImage.setOnClickListener(this);
        arrowRightImage = findViewById(R.id.imgArrowRight);
        arrowRightImage.setOnClickListener(this);
        arrowDownRightImage = findViewById(R.id.imgArrowDR);
        arrowDownRightImage.setOnClickListener(this);
        arrowDownImage = findViewById(R.id.imgArrowDown);
        arrowDownImage.setOnClickListener(this);
        arrowDownLeftImage = findViewById(R.id.imgArrowLD);
        arrowDownLeftImage.setOnClickListener(this);
        arrowLeftImage = findViewById(R.id.imgArrowLeft);
        arrowLeftImage.setOnClickListener(this);
        arrowTopLeftImage = findViewById(R.id.imgArrowTL);
        arrowTopLeftImage.setOnClickListener(this);

        speedFastButton = findViewById(R.id.imgSpeedFast);
        speedFastButton.setOnClickListener(this);
        speedFastButton.setTypeface(myFont);
        speedSlowButton= findViewById(R.id.imgSpeedSlow);
        speedSlowButton.setOnClickListener(this);
        speedSlowButton.setTypeface(myFont);
        speedMediumButton= findViewById(R.id.imgSpeedMedium);
        speedMediumButton.setOnClickListener(this);
        speedMediumButton.setTypeface(myFont);

        rotationImage = findViewById(R.id.imgRotation);
        rotationImage.setOnClickListener(this);

        // Runs last, after every field is assigned, to show the stored choices.
        this.refreshSelections();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the shared menu that holds the OK item handled below.
        this.getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        int id = item.getItemId();

        // Both the OK item and the toolbar up arrow close the screen the same way as the back
        // button. Other items go to the default handling.
        if (id == R.id.menu_ok) { this.onBackPressed(); result=true; }
        else if (id == android.R.id.home)   { this.onBackPressed(); result=true; }
        else { result=super.onOptionsItemSelected(item); }
        return result;
    }
}
