/*
 * Shows one item per colour in the ColorPalette it holds. Each row view is a TextView filled with
 * that colour, with its text colour taken from ColorHelper.getTitleTextColor and its text set to
 * the RGB hex code. setColorPalette swaps the palette and redraws all rows.
 */
package com.utils.basewall.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.danimahardhika.android.helpers.core.ColorHelper
import com.utils.basewall.R
import com.utils.basewall.data.ColorPalette

/**
 * The panel's grid of palette colours: a swatch each, labelled with its hex code.
 */
class WallpaperDetailsAdapter(private val context: Context, private var colorPalette: ColorPalette) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While the palette's colours are still null, the grid shows no rows instead of failing.
     */
    override fun getItemCount() = colorPalette.mColors?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_palette, parent, false)
        ) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The !! holds because getItemCount is 0 while mColors is null, so no row is bound then.
        val color = colorPalette.mColors!![position]
        (holder.itemView as TextView).apply {
            setBackgroundColor(color)
            setTextColor(ColorHelper.getTitleTextColor(color))
            // Masking drops the alpha byte: an opaque red 0xFFFF0000 becomes 0xFF0000 and is shown
            // as #FF0000.
            text = String.format("#%06X", 0xFFFFFF and color)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setColorPalette(colorPalette: ColorPalette) {
        this.colorPalette = colorPalette
        // The new palette can have a different size, so the adapter is told that every row
        // changed.
        notifyDataSetChanged()
    }
}
