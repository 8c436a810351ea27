/*
 * Shows a vertical list of the app entries that NativeADController.getRandomListMoreAd returns for
 * this context, one row per entry with its name, description and icon. onViewCreated gives the
 * RecyclerView a linear layout and a private adapter that keeps that list for as long as the view
 * lives. Binding a row fills its texts, starts an icon download for the row's ImageView and sets a
 * click handler that passes the entry's package name to NativeADController.launchMarket.
 */
package com.renvano.girlywallpaper.screen.home

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evdeno.admoblib.my.NativeADController
import com.evdeno.admoblib.my.model.ObjectMyAd
import com.evdeno.admoblib.my.utils.DownloadImagesTask
import com.evdeno.admoblib.my.utils.ListenerDownloadImage
import com.renvano.girlywallpaper.R

/**
 * The house apps, a row each; a tap opens the app's store page.
 */
class FragmentMoreApp : Fragment(R.layout.fragment_more_app) {

    companion object {
        /**
         * Takes no arguments, so the fragment needs no Bundle; its layout comes from the Fragment
         * constructor.
         */
        fun newInstance(): Fragment {
            return FragmentMoreApp()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.listMoreApp).apply {
            layoutManager = LinearLayoutManager(context)
            // The list is fetched once each time the view is created and is not refreshed while
            // that view lives.
            adapter = MoreAppAdapter(NativeADController.getInstance().getRandomListMoreAd(context))
        }
    }

    private class MoreAppAdapter(private val apps: List<ObjectMyAd>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = apps.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_more_app, parent, false)
            ) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val app = apps[position]
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.tvNameAppAd).text = app.nameApp
            itemView.findViewById<TextView>(R.id.tvDescriptionAD).text = app.desApp
            // A new download starts on every bind, including rebinds of recycled rows, and the
            // done callback is empty, so whatever the row shows comes from what the task does with
            // the ImageView it is given.
            DownloadImagesTask(itemView.findViewById<ImageView>(R.id.ivIconApp), app.appIcon, object : ListenerDownloadImage {
                override fun done(bitmap: Bitmap?) {}
            }).execute()
            itemView.setOnClickListener {
                NativeADController.launchMarket(it.context, app.packageName)
            }
        }
    }
}
