/*
 * Lets the user choose particle size, particle density and whether the screen is interactive,
 * saving each choice to the "customiseWallpaper" preferences as soon as it is tapped. Size and
 * density are stored as the text of string resources, and interactivity as "1" or "0". onCreate
 * binds the views and clears both button groups. Then refreshSelections highlights the stored size
 * and density, and the checkbox is set from the stored flag. From then on, onClick keeps the
 * screen and storage in step.
 */
package com.mitero;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bubbles.live.wallpaper.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class ParticleSettings extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Two groups of three buttons; within each group only one should carry the selected
     * background.
     */
    Button sizeSmallButton, sizeMediumButton, sizeBigButton, densityHighButton, densityLowButton, densityMediumButton;
    TextView sizeLabel, densityLabel, interactiveLabel;
    CheckBox interactiveCheckBox;


    /**
     * Clears the size group before one of its buttons is highlighted.
     */
    private void resetSizeButtons()
    {
        sizeSmallButton.setBackgroundResource(R.drawable.btn_small);
        sizeMediumButton.setBackgroundResource(R.drawable.btn_small);
        sizeBigButton.setBackgroundResource(R.drawable.btn_small);
    }

    /**
     * Clears the density group in the same way.
     */
    private void resetDensityButtons()
    {
        densityLowButton.setBackgroundResource(R.drawable.btn_small);
        densityMediumButton.setBackgroundResource(R.drawable.btn_small);
        densityHighButton.setBackgroundResource(R.drawable.btn_small);
    }


    /**
     * Highlights the stored size and density. The caller clears both groups first, so exactly one
     * button per group ends up selected.
     */
    private void refreshSelections()
    {
        // Defaults to the small text. Any value other than the small or medium-size text,
        // including an unknown string, highlights the big button.
        String selectedParticleSize = this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("size", this.getString(R.string.small));
        if(selectedParticleSize.equals(this.getString(R.string.small)))
            sizeSmallButton.setBackgroundResource(R.drawable.btn_small_sel);
        else if(selectedParticleSize.equals(this.getString(R.string.medium_size)))
            sizeMediumButton.setBackgroundResource(R.drawable.btn_small_sel);
        else
            sizeBigButton.setBackgroundResource(R.drawable.btn_small_sel);

        // Density follows the same pattern: the default is low, and anything that is neither low
        // nor medium density highlights high.
        String selectedDensity = this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("density", this.getString(R.string.low));
        if(selectedDensity.equals(this.getString(R.string.low)))
            densityLowButton.setBackgroundResource(R.drawable.btn_small_sel);
        else if(selectedDensity.equals(this.getString(R.string.medium_density)))
            densityMediumButton.setBackgroundResource(R.drawable.btn_small_sel);
        else
            densityHighButton.setBackgroundResource(R.drawable.btn_small_sel);

    }

    @Override
    public void onBackPressed()
    {
        // Choices are saved on each click, so closing needs no extra step.
        this.finish();
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.imgSizeSmall:
                resetSizeButtons();
                sizeSmallButton.setBackgroundResource(R.drawable.btn_small_sel);
                this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("size", this.getString(R.string.small)).apply();
                break;
            case R.id.imgSizeMedium:
                resetSizeButtons();
                sizeMediumButton.setBackgroundResource(R.drawable.btn_small_sel);
                // Medium size is stored with the medium_size resource, not medium_density, and
                // refreshSelections compares against that same resource.
                this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("size", this.getString(R.string.medium_size)).apply();
                break;
            case R.id.imgSizeBig:
                resetSizeButtons();
                sizeBigButton.setBackgroundResource(R.drawable.btn_small_sel);
                this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("size", this.getString(R.string.big)).apply();
                break;
            case R.id.imgDensityLow:
                resetDensityButtons();
                densityLowButton.setBackgroundResource(R.drawable.btn_small_sel);
                this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("density", this.getString(R.string.low)).apply();
                break;
            case R.id.imgDensityMedium:
                resetDensityButtons();
                densityMediumButton.setBackgroundResource(R.drawable.btn_small_sel);
                this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("density", this.getString(R.string.medium_density)).apply();
                break;
            case R.id.imgDensityHigh:
                resetDensityButtons();
                densityHighButton.setBackgroundResource(R.drawable.btn_small_sel);
                this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("density", this.getString(R.string.high)).apply();
                break;

            // By the time this listener runs, the checkbox has already toggled, so isChecked()
            // gives the new state, which is stored as "1" or "0".
            case R.id.cbxInteractive:
                if(interactiveCheckBox.isChecked())
                    this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("interactive", "1").apply();
                else
                    this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).edit().putString("interactive", "0").apply();
                break;
            default:break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particle_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("Particles Settings");

        AdView ad = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        ad.loadAd(request);

        // A custom font, loaded from the asset path named in a string resource, is applied to the
        // three labels and all six buttons.
        Typeface myFont = Typeface.createFromAsset(this.getAssets(), this.getString(R.string.font));
        sizeLabel = this.findViewById(R.id.txtParticleSize); sizeLabel.setTypeface(myFont);
        densityLabel = this.findViewById(R.id.txtDensity); densityLabel.setTypeface(myFont);
        interactiveLabel = this.findViewById(R.id.txtInteractiveScreen); interactiveLabel.setTypeface(myFont);

        sizeSmallButton = findViewById(R.id.imgSizeSmall);
        sizeSmallButton.setOnClickListener(this);
        sizeSmallButton.setTypeface(myFont);

        sizeMediumButton = findViewById(R.id.imgSizeMedium);
        sizeMediumButton.setOnClickListener(this);
        sizeMediumButton.setTypeface(myFont);

        sizeBigButton = findViewById(R.id.imgSizeBig);
        sizeBigButton.setOnClickListener(this);
        sizeBigButton.setTypeface(myFont);

        densityLowButton = findViewById(R.id.imgDensityLow);
        densityLowButton.setOnClickListener(this);
        densityLowButton.setTypeface(myFont);

        densityMediumButton = findViewById(R.id.imgDensityMedium);
        densityMediumButton.setOnClickListener(this);
        densityMediumButton.setTypeface(myFont);

        densityHighButton = findViewById(R.id.imgDensityHigh);
        densityHighButton.setOnClickListener(this);
        densityHighButton.setTypeface(myFont);

        interactiveCheckBox = findViewById(R.id.cbxInteractive);
        interactiveCheckBox.setOnClickListener(this);

        // Clearing both groups before refreshSelections leaves exactly one highlighted button in
        // each.
        this.resetSizeButtons();
        this.resetDensityButtons();
        this.refreshSelections();

        // Interactive defaults to "1", so the box starts checked when nothing is stored. A
        // non-numeric stored value makes parseInt throw NumberFormatException.
        int interactive = Integer.parseInt(this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("interactive", "1"));
        if(interactive==1)
            interactiveCheckBox.setChecked(true);
        else
            interactiveCheckBox.setChecked(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        int id = item.getItemId();

        // OK and the up arrow both close the screen through onBackPressed.
        if (id == R.id.menu_ok) { this.onBackPressed(); result=true; }
        else if (id == android.R.id.home)   { this.onBackPressed(); result=true; }
        else { result=super.onOptionsItemSelected(item); }
        return result;
    }

}
