/*
 * Shows categories as a selectable list. submitList replaces the rows, and a click clears the flag
 * of the row at currentPosition, then marks the clicked row, redraws all rows and passes the
 * clicked name to onCategoryClick. The selection lives in the CategoryObject items themselves,
 * which submitList copies by reference from the caller's list.
 */
package com.renvano.girlywallpaper.screen.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvano.girlywallpaper.R

class CategoryWallPapperUpdate(private val onCategoryClick: (String) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mlistCategory: ArrayList<CategoryObject> = arrayListOf()

    /**
     * Index of the row whose flag the next click clears. It starts at 0, and submitList does not
     * reset it.
     */
    var currentPosition = 0
    override fun getItemCount() = mlistCategory.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_category,
                parent,
                false
            )
        return MangaViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MangaViewHolder) {
            holder.bind(mlistCategory[position])
            holder.itemView.setOnClickListener {
                // Move the selection to the clicked category
                mlistCategory[currentPosition].isSelected = false
                currentPosition = position
                mlistCategory[currentPosition].isSelected = true
                // Rebinding every row redraws both the old and the new background, and it
                // reattaches listeners with current positions.
                notifyDataSetChanged()
                onCategoryClick.invoke(mlistCategory[position].name)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: ArrayList<CategoryObject>) {
        mlistCategory.clear()
        mlistCategory.addAll(list)
        notifyDataSetChanged()
    }

    private class MangaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(categoryObject: CategoryObject) {
            // Picks the background from isSelected on every bind, so a recycled view never keeps
            // an earlier row's highlight.
            itemView.findViewById<TextView>(R.id.tvNameCategory)
                .setBackgroundResource(
                    if (categoryObject.isSelected) R.drawable.bg_selected else R.drawable.bg_unselected_selected
                )
            itemView.findViewById<TextView>(R.id.tvNameCategory).text = categoryObject.name

        }
    }
}
