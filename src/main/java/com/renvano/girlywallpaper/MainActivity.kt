/*
 * Hosts the main screen: a toolbar with a navigation drawer and a fragment container that starts
 * with the home list for the "All" category. onCreate wires the drawer toggle and the drawer's
 * item listener, then puts the home fragment in place synchronously. That fragment is never added
 * to the back stack. So Back at the root first closes an open drawer and otherwise goes through
 * AppRater, which may show a rating prompt before the activity is left. Drawer items open a
 * privacy page in a browser or an email chooser for feedback.
 */
package com.renvano.girlywallpaper

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.renvano.girlywallpaper.screen.home.HomeListFragment
import com.renvano.girlywallpaper.screen.rateapp.AppRater
import com.google.android.material.navigation.NavigationView

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)


        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)


        // The toggle reacts to drawer slides as a listener and draws the toolbar's drawer icon;
        // syncState sets that icon to match whether the drawer is open right now, including after
        // a restore.
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        navigationView.setNavigationItemSelectedListener(this)

        // This runs on every creation, including recreation after a configuration change, so any
        // restored fragment in the container is replaced with a fresh one.
        replaceHomeFragment()


    }

    private fun replaceHomeFragment() {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        // replace removes whatever is in the container first; no addToBackStack call is made, so
        // backStackEntryCount stays 0 after this.
        fragmentTransaction.replace(
            R.id.fr_contain_fragment,
            HomeListFragment.newInstance("All"),
            HomeListFragment.javaClass.simpleName
        )
        // commitNow executes the transaction immediately instead of queueing it, so the fragment
        // is attached before onCreate returns.
        fragmentTransaction.commitNow()
    }

    override fun onBackPressed() {
        val drawer = this.findViewById<View>(R.id.drawer_layout) as? DrawerLayout
        if (drawer?.isDrawerOpen(GravityCompat.START)!!) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            // The rating check runs only at the root, when there is no fragment entry to pop.
            if (supportFragmentManager.backStackEntryCount == 0) {
           // Back is consumed when the rating dialog is shown
           if (
                   !AppRater.StarBuilder(this, packageName)
                       .showDefault()
                       .minimumNumberOfStars(4)
                       .timesToLaunch(0)
                       .daysToWait(0)
                   .neverButton(null, null)
           .notNowButton(getString(R.string.star_not_now_button_text), DialogInterface.OnClickListener { _, _ -> })
                       .rateButton(getString(R.string.star_rate_button_text))
                       .message(getString(R.string.default_message))
                       .appLaunched()) {
               // Reached only when appLaunched() returns false, letting default handling finish
               // the activity.
               super.onBackPressed()
              }
            } else {
                // With entries on the back stack, default handling pops the top one and skips the
                // rating check.
                super.onBackPressed()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        // The settings item is consumed without any action; every other item goes to the
        // superclass.
        if (id == R.id.action_settings) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds a chooser for the given MIME type, and each null argument is simply not set, so the
     * contact path sends no body text.
     */
    private fun startShareIntent(mimeType: String, subject: String?, addresses: Array<String>?, text: String?) {
        val intentBuilder = ShareCompat.IntentBuilder.from(this)
        intentBuilder.setType(mimeType)
        if (addresses != null) {
            intentBuilder.setEmailTo(addresses)
        }
        if (subject != null) {
            intentBuilder.setSubject(subject)
        }
        if (text != null) {
            intentBuilder.setText(text)
        }
        intentBuilder.startChooser()
    }

    @SuppressWarnings("StatementWithEmptyBody")
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.privacy -> {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data=Uri.parse("https://app-policy.example/home")
                startActivity(browserIntent)
            }
            R.id.nav_contact_us -> {
                val subject = getString(R.string.subject_feedback_email)
                // message/rfc822 offers apps that handle email messages, addressed to the single
                // contact address from resources.
                startShareIntent("message/rfc822", subject, arrayOf(getString(R.string.contact_email)), null)
            }
        }

        // Reached for every item, handled or not, so the drawer always closes and the item is
        // reported as selected.
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }
}
