/*
 * Supplies the eight cells of the preset grid, each showing a preset picture and its 1-based
 * number.
 */
package com.mitero;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bubbles.live.wallpaper.R;

/**
 * The cells of the preset grid: position p shows preset p + 1 of the presets MyWallpaper knows.
 */
public class PredefinedWallpaperAdapter extends RecyclerView.Adapter<PredefinedWallpaperAdapter.PresetHolder> {
    /**
     * Cells ask for the drawables preset1 to preset8 by name.
     */
    private static final int PRESET_COUNT = 8;
    private final Context context;

    public PredefinedWallpaperAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PresetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PresetHolder(LayoutInflater.from(context).inflate(R.layout.item_predefined_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(PresetHolder holder, int position) {
        // Position 0 shows preset 1.
        int preset = position + 1;
        holder.image.setImageResource(context.getResources().getIdentifier("preset" + preset, "drawable", context.getPackageName()));
        holder.number.setText(String.valueOf(preset));
    }

    @Override
    public int getItemCount() {
        return PRESET_COUNT;
    }

    /**
     * Finds the picture and number views once for each inflated cell, so binding does not search
     * for them again.
     */
    static class PresetHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView number;

        PresetHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgPreset);
            number = itemView.findViewById(R.id.txtPreset);
        }
    }
}
