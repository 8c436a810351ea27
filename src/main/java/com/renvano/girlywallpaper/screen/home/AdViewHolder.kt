/*
 * Wraps a RecyclerView row view and adds no binding or state of its own.
 */
package com.renvano.girlywallpaper.screen.home

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
