/*
 * RecyclerView adapter that renders WallObject entries, choosing a wallpaper layout or an ad
 * layout from each entry's isAD flag. submitList fills the adapter's own list and redraws all
 * rows. getItemViewType, onCreateViewHolder and onBindViewHolder then all read that same list by
 * position. Wallpaper rows load a thumbnail with Glide, while ad rows are inflated but never bound
 * here.
 */
package com.renvano.girlywallpaper.screen.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvano.girlywallpaper.R
import com.utils.basewall.utils.thumbLinkImgur

/**
 * Shows wallpapers and ad rows. Clicking a wallpaper passes its name to onWallpaperClick.
 */
class WallPapperUpdate(
    private val onWallpaperClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var VIEW_TYPE_ITEM = 0
    private val VIEW_TYPE_AD = 1

    var mListWallObject = arrayListOf<WallObject>()


    override fun getItemCount() = mListWallObject.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType === VIEW_TYPE_ITEM) {
            MangaViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.anime_item, parent, false)
            )
        } else {
            AdViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ad, parent, false)
            )

        }
    }


    /**
     * Ad holders are left exactly as inflated; only wallpaper holders get an image and a click
     * handler.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MangaViewHolder) {
            holder.bind(mListWallObject[position])
            holder.itemView.setOnClickListener {
                onWallpaperClick.invoke(mListWallObject[position].name)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (mListWallObject[position].isAD) VIEW_TYPE_AD else VIEW_TYPE_ITEM
    }

    private fun getRealPosition(position: Int): Int {
        var offset = 0

        if (position >= 0) {
            for (i in 0..position) {
                if (mListWallObject[i].isAD) {
                    offset++
                }
            }
        }

        return position - offset
    }

    private class MangaViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(wallObject: WallObject) {
            // The image URL is derived from the name through thumbLinkImgur, and the placeholder
            // shows until loading finishes.
            Glide.with(itemView.context)
                .load(wallObject.name.thumbLinkImgur)
                .placeholder(R.drawable.place_holder)
                .into(view.findViewById<ImageView>(R.id.img))
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not shown, then redraws every row.
     */
    fun submitList(list: ArrayList<WallObject>) {
        mListWallObject.clear()
        mListWallObject.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so changes made through it alter what is displayed without
     * notifying the RecyclerView.
     */
    fun getResponseList(): ArrayList<WallObject> {
        return mListWallObject
    }

}
