/*
 * A custom LinearLayout banner that inflates its own layout and styles the icon, headline, body
 * and call-to-action button from XML attributes. setData then either hides the banner or fills it
 * from an ObjectMyAd and starts a background download of the icon. The button's click handler
 * opens the ad's packageName directly when it parses as a URL. Otherwise launchMarket turns it
 * into a market details link.
 */
package com.evdeno.admoblib.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.Toast

import com.evdeno.admoblib.R
import com.evdeno.admoblib.my.model.ObjectMyAd
import com.evdeno.admoblib.my.utils.DownloadImagesTask
import com.evdeno.admoblib.my.utils.ListenerDownloadImage
import kotlinx.android.synthetic.main.offline_native_banner_ad.view.*

class OfflineNativeBannerAd(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        // Inflating with this as the root attaches the layout's children here, so the synthetic
        // view references used below only resolve after this call.
        LinearLayout.inflate(context, R.layout.offline_native_banner_ad, this)

        val styledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.OfflineNativeBannerAd, 0, 0)

        val buttonShape =
            styledAttributes.getResourceId(R.styleable.OfflineNativeBannerAd_button_shape, R.drawable.rounded_button_bg)
        val buttonTextColor = styledAttributes.getColor(R.styleable.OfflineNativeBannerAd_button_text_color, Color.WHITE)
        val headlineTextColor = styledAttributes.getColor(R.styleable.OfflineNativeBannerAd_headline_text_color, Color.WHITE)
        val bodyTextColor = styledAttributes.getColor(R.styleable.OfflineNativeBannerAd_body_text_color, Color.WHITE)
        // The body is shown unless the XML sets is_body to false.
        val showBody = styledAttributes.getBoolean(R.styleable.OfflineNativeBannerAd_is_body,true)
        // getString gives null for any of these three text attributes the XML omits.
        val adTitle = styledAttributes.getString(R.styleable.OfflineNativeBannerAd_ad_title)
        val adBody = styledAttributes.getString(R.styleable.OfflineNativeBannerAd_ad_body)
        val adButtonText = styledAttributes.getString(R.styleable.OfflineNativeBannerAd_ad_button_text)
        // Resolves to 0 when no icon attribute is given.
        val adIcon = styledAttributes.getResourceId(R.styleable.OfflineNativeBannerAd_ad_icon, 0)

        this.ad_app_icon.setImageResource(adIcon)

        this.ad_call_to_action.setBackgroundResource(buttonShape)

        this.ad_call_to_action.setTextColor(buttonTextColor)
        this.ad_call_to_action.text = adButtonText

        this.ad_headline.setTextColor(headlineTextColor)
        this.ad_headline.text = adTitle

        this.ad_body.visibility = when(showBody){
            true -> View.VISIBLE
            false -> View.GONE
        }

        this.ad_body.setTextColor(bodyTextColor)
        this.ad_body.text = adBody

        this.invalidate()

        // Recycle comes after every read, because the TypedArray must not be used once recycled.
        styledAttributes.recycle()

    }


    // A null ad hides the whole banner. Otherwise the banner is shown, the XML texts are replaced
    // and the icon is downloaded in the background.
    fun setData(objectMyAd: ObjectMyAd?) {

        if (objectMyAd != null) {
            // Visibility is set again here because an earlier call with null may have set the
            // banner to GONE.
            visibility = VISIBLE

            DownloadImagesTask(ad_app_icon, objectMyAd.appIcon, object : ListenerDownloadImage {
                override fun done(bitmap: Bitmap?) {
                    // A failed download (null bitmap) leaves the icon's visibility unchanged.
                    if (bitmap != null) {
                        ad_app_icon.visibility = View.VISIBLE
                    }
                }

            }).execute()

            this.ad_headline.text = objectMyAd.nameApp
            this.ad_body.text = objectMyAd.desApp

            // Each call replaces the previous listener, so a click always acts on the most recent
            // ad.
            this.ad_call_to_action.setOnClickListener {

                if (URLUtil.isValidUrl(objectMyAd.packageName)) {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(objectMyAd.packageName))
                    context.startActivity(i)
                } else {
                    launchMarket(context, objectMyAd.packageName)
                }
            }


        } else {
            visibility = GONE
        }
    }


    private fun launchMarket(context: Context, packageName: String) {

        val uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK lets the intent start from a context that is not an Activity.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // If no installed app handles the market scheme, the exception is caught and a toast
            // is shown instead.
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                context,
                " unable to find market app",
                Toast.LENGTH_LONG
            ).show()
        }
    }

}
