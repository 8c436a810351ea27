/*
 * Decides at each launch whether to ask for a rating and, when it is due, builds the rating dialog
 * in code. A StarBuilder is set up by chained calls, and then appLaunched is called once per
 * launch. appLaunched keeps a launch count and a first-launch time in the app_rater
 * SharedPreferences file and calls showDialog once both thresholds are met. A stored
 * dont_show_again flag, which the rate and never buttons set, ends every later check. The rate
 * button opens the store page only when the chosen stars reach the minimum.
 */
package com.renvano.girlywallpaper.screen.rateapp

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.renvano.girlywallpaper.R

/**
 * Asks for a star rating once the app has been launched often enough and for long enough.
 */
class AppRater {

    class StarBuilder(private val context: Context, private val packageName: String) {
        /**
         * The default threshold: a rating below four stars still sets the flag but does not open
         * the store.
         */
        private var minimumNumberOfStars = 4
        /**
         * With the default of 0, the launch-count check passes on the very first launch.
         */
        private var timesToLaunch = 0
        /**
         * With 0 days the time check passes at once, so only timesToLaunch holds back the first
         * dialog.
         */
        private var daysToWait = 0
        private var neverText: String? = null
        private var neverListener: DialogInterface.OnClickListener? = null
        private var notNowText: String? = null
        private var notNowListener: DialogInterface.OnClickListener? = null
        private var rateText: String? = null
        private var message: String? = null

        /** Starts from the app's default texts; the calls after it may replace them. */
        fun showDefault() = apply {
            notNowText = context.getString(R.string.star_not_now_button_text)
            rateText = context.getString(R.string.star_rate_button_text)
            message = context.getString(R.string.default_message)
        }

        fun minimumNumberOfStars(stars: Int) = apply { minimumNumberOfStars = stars }

        fun timesToLaunch(times: Int) = apply { timesToLaunch = times }

        fun daysToWait(days: Int) = apply { daysToWait = days }

        /** A null text means the dialog has no such button. */
        fun neverButton(text: String?, listener: DialogInterface.OnClickListener?) = apply {
            neverText = text
            neverListener = listener
        }

        fun notNowButton(text: String?, listener: DialogInterface.OnClickListener?) = apply {
            notNowText = text
            notNowListener = listener
        }

        fun rateButton(text: String?) = apply { rateText = text }

        fun message(text: String?) = apply { message = text }

        /**
         * Counts this launch; shows the dialog and returns true when it is due.
         */
        fun appLaunched(): Boolean {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) return false
            // The count includes this launch, so the first call stores 1.
            val launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1
            var firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0)
            // A stored 0 means no first launch is recorded yet. This launch's time then becomes
            // the start of the wait, and it is written only once, so later launches keep it.
            if (firstLaunch == 0L) firstLaunch = System.currentTimeMillis()
            prefs.edit().putLong(KEY_LAUNCH_COUNT, launchCount).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply()
            // Example: with timesToLaunch 5, launches 1 to 4 return here and the fifth goes on to
            // the time check.
            if (launchCount < timesToLaunch) return false
            // An Int times a Long gives a Long. With 3 days, the dialog waits until 259,200,000 ms
            // after the first launch.
            if (System.currentTimeMillis() < firstLaunch + daysToWait * DAY_IN_MILLIS) return false
            // The count and first-launch time are never reset. Until rate or never sets
            // dont_show_again, each later launch that passes both checks shows the dialog again.
            showDialog()
            return true
        }

        private fun showDialog() {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val ratingBar = RatingBar(context).apply {
                numStars = 5
                // Whole stars only, so rating runs from 0 to 5 in steps of 1 and compares directly
                // with minimumNumberOfStars.
                stepSize = 1f
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            val content = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                // message stays null unless showDefault or message set it, and then this text view
                // is empty.
                addView(TextView(context).apply { text = message })
                addView(ratingBar)
            }
            val builder = AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(rateText) { _, _ ->
                    prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply()
                    // The flag is set before the star check, so a low rating also ends all future
                    // prompts without opening the store.
                    if (ratingBar.rating >= minimumNumberOfStars) openStore()
                }
                .setNegativeButton(notNowText) { dialog, which ->
                    dialog.dismiss()
                    // Not now leaves the stored state as it was, so the dialog returns on the next
                    // launch that passes both checks.
                    notNowListener?.onClick(dialog, which)
                }
            // The neutral button is added only when neverText is set, which is how a null text
            // passed to neverButton hides it.
            if (neverText != null) {
                builder.setNeutralButton(neverText) { dialog, which ->
                    prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply()
                    neverListener?.onClick(dialog, which)
                }
            }
            builder.show()
        }

        private fun openStore() {
            try {
                // A market link needs an installed app that handles it. Without one, the exception
                // is caught and nothing else happens.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    companion object {
        private const val PREFS_NAME = "app_rater"
        private const val KEY_DONT_SHOW_AGAIN = "dont_show_again"
        private const val KEY_LAUNCH_COUNT = "launch_count"
        private const val KEY_FIRST_LAUNCH = "first_launch"
        /**
         * Equals 86,400,000 ms; the L suffix makes the whole product a Long.
         */
        private const val DAY_IN_MILLIS = 24 * 60 * 60 * 1000L
    }
}
