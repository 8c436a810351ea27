/*
 * Shows one wallpaper full screen with a sliding bottom panel that holds a color palette list and
 * buttons to save and apply. onCreate builds a WallpaperObject from the "id_image" extra and sets
 * up the panel, list and padding. It then defers loadWallpaper, either until the shared-element
 * enter transition ends or for 700 ms through a Handler. The load goes through ImageLoader with
 * WallpaperLoadingListener, which ends in onWallpaperLoaded; that attaches zoom and clears the
 * pending runnable. Palette colors reach onPaletteGenerated and are shown only while the panel is
 * expanded. Sliding the panel open recolors it and pushes the palette into the adapter, and
 * closing it resets both.
 */
package com.utils.basewall

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.provider.Settings
import android.transition.Transition
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.danimahardhika.android.helpers.animation.AnimationHelper
import com.danimahardhika.android.helpers.core.ColorHelper
import com.danimahardhika.android.helpers.core.DrawableHelper
import com.danimahardhika.android.helpers.core.ViewHelper
import com.danimahardhika.android.helpers.core.WindowHelper
import com.danimahardhika.android.helpers.core.utils.LogUtil
import com.github.chrisbanes.photoview.PhotoViewAttacher
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.nostra13.universalimageloader.core.ImageLoader
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.utils.basewall.adapter.WallpaperDetailsAdapter
import com.utils.basewall.data.ColorPalette
import com.utils.basewall.data.WallpaperObject
import com.utils.basewall.task.WallpaperDownloader
import com.utils.basewall.task.WallpaperPaletteLoaderTask
import com.utils.basewall.utils.ImageConfig
import com.utils.basewall.utils.realLinkImgur
import com.utils.basewall.utils.thumbLinkImgur

import kotlinx.android.synthetic.main.activity_wallpaper_preview.*

class DetailWallpaperActivity : AppCompatActivity(), WallpaperPaletteLoaderTask.Callback {
    // Created in onCreate before anything else reads it; the apply popup callback and the loading
    // listener also read it through this activity.
    internal lateinit var appPrefs: AppPrefs

    // One ColorPalette instance is created in onCreate; onPaletteGenerated copies new colors into
    // it instead of replacing it, so the reference handed to the adapter and to setColorPalette
    // stays the same object.
    private var mPalette: ColorPalette? = null
    // Null until onWallpaperLoaded runs; the apply popup takes crop bounds from it only when it is
    // set.
    internal var mAttacher: PhotoViewAttacher? = null
    private var mIsResumed = false
    internal lateinit var mWallpaperObject: WallpaperObject
    // Makes sure the transition-end callback starts the wallpaper load at most once.
    private var mIsEnter = true
    // Records whether the panel currently has its opened styling, so onPanelSlide recolors it once
    // per crossing and not on every slide event.
    private var mIsBottomPanelDragged = false
    // The deferred load is kept here so onDestroy can remove it; it is set back to null once it
    // runs or once the wallpaper has loaded.
    private var mRunnable: Runnable? = null
    private var mHandler: Handler? = null


    // The colors are copied into the held palette even while the panel is closed, so a later
    // expand can show them; they reach the adapter only when it exists and the panel is EXPANDED.
    override fun onPaletteGenerated(palette: ColorPalette?) {
        if (mPalette != null) mPalette?.mColors = palette?.mColors
        if (findViewById<RecyclerView>(R.id.recyclerviewDetail).adapter == null) return
        val slidingUpPanel = findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        if (slidingUpPanel.panelState != SlidingUpPanelLayout.PanelState.EXPANDED) return
        if (mPalette == null) return
        (findViewById<RecyclerView>(R.id.recyclerviewDetail).adapter as WallpaperDetailsAdapter)
            .setColorPalette(mPalette!!)
    }

    var url: String? = ""
    // Empty when the "id_image" extra is missing; the full link and the thumbnail link are both
    // derived from it by realLinkImgur and thumbLinkImgur.
    var keyImage = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Below Android O the screen is held in portrait from the start.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_wallpaper_preview)
        appPrefs = AppPrefs(this)
        // ImageLoader is a process-wide singleton, so it is configured only when not yet
        // initialised and any existing configuration is kept.
        if (!ImageLoader.getInstance().isInited) {
            ImageLoader.getInstance().init(ImageConfig.getImageLoaderConfiguration(this))
        }

        keyImage = intent.getStringExtra("id_image") ?: ""
        mPalette = ColorPalette()
        setStatusBarTranslucent(true)
        // Only url and thumbUrl depend on the key; name, author and mime type are fixed strings.
        mWallpaperObject = WallpaperObject.Builder().name("name")
            .url(keyImage.realLinkImgur).thumbUrl(keyImage.thumbLinkImgur)
            .mimeType("png").author("author").build()
        progress.indeterminateDrawable.setColorFilter(Color.parseColor("#CCFFFFFF"), PorterDuff.Mode.SRC_IN)
        back.setImageDrawable(DrawableHelper.getTintedDrawable(this, R.drawable.ic_toolbar_back, Color.WHITE))
        back.setOnClickListener {
            this.onBackPressed()
        }
        setUpSlidingUpPanel()
        resetBottomPadding()
        // mPalette was assigned just above, so this branch always runs here; the adapter starts
        // with the empty palette and gets colors later through setColorPalette.
        if (mPalette != null) {
            recyclerviewDetail.itemAnimator = DefaultItemAnimator()
            recyclerviewDetail.setHasFixedSize(false)
            recyclerviewDetail.layoutManager = StaggeredGridLayoutManager(resources.getInteger(
                    R.integer.wallpaper_details_column_count), StaggeredGridLayoutManager.VERTICAL)
            recyclerviewDetail.adapter = WallpaperDetailsAdapter(this, mPalette!!)
        }
        initBottomPanel(Color.WHITE)
        // With no preview drawable in the image view, the background fades from transparent to the
        // wallpaper color (black when that color is 0), and the spinner is re-tinted to contrast
        // with it.
        if (ImageWallpaper.drawable == null) {
            var wallpaperColor = mWallpaperObject.color
            if (wallpaperColor == 0) wallpaperColor = Color.BLACK
            AnimationHelper.setBackgroundColor(sliding_layout, Color.TRANSPARENT,
                    wallpaperColor).start()
            progress.indeterminateDrawable.setColorFilter(
                ColorHelper.setColorAlpha(ColorHelper.getTitleTextColor(wallpaperColor), 0.7f),
                PorterDuff.Mode.SRC_IN)
        }
        // The load waits for the enter transition only on Lollipop and up, on a fresh start, and
        // with a preview drawable already in place; otherwise, or when the window has no
        // shared-element transition (the ?: run branch), the same load is posted after 700 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && savedInstanceState == null &&
            ImageWallpaper.drawable != null) {
            window.sharedElementEnterTransition?.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {}
                override fun onTransitionEnd(transition: Transition) {
                    if (mIsEnter) {
                        mIsEnter = false
                        // The panel starts HIDDEN in setUpSlidingUpPanel and is first collapsed
                        // here, together with the start of the full-size load.
                        sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                        mIsBottomPanelDragged = false
                        loadWallpaper(mWallpaperObject.url)
                    }
                }

                override fun onTransitionCancel(transition: Transition) {}
                override fun onTransitionPause(transition: Transition) {}
                override fun onTransitionResume(transition: Transition) {}
            }) ?: run {
                mRunnable = Runnable {
                    sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                    mIsBottomPanelDragged = false
                    loadWallpaper(mWallpaperObject.url)
                    // Clearing both references once the runnable has run leaves onDestroy nothing
                    // to remove.
                    mRunnable = null
                    mHandler = null
                }
                mHandler = Handler()
                mHandler?.postDelayed(mRunnable, 700)
            }
        } else {
            mRunnable = Runnable {
                sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                mIsBottomPanelDragged = false
                loadWallpaper(mWallpaperObject.url)
                mRunnable = null
                mHandler = null
            }
            mHandler = Handler()
            mHandler?.postDelayed(mRunnable, 700)
        }
    }

    // Tints the title and the three icons with one color and attaches the save and apply handlers
    // again; the slide listener calls it on each color switch, so the listeners are replaced every
    // time.
    private fun initBottomPanel(color: Int) {
        name.text = "Color Palette"
        name.setTextColor(color)
        menu_preview.setImageDrawable(DrawableHelper.getTintedDrawable(this, R.drawable
            .ic_toolbar_preview_full, color))
        menu_save.setImageDrawable(DrawableHelper.getTintedDrawable(
            this, R.drawable.ic_toolbar_download,
            color))
        menu_apply.setImageDrawable(DrawableHelper.getTintedDrawable(this, R.drawable.ic_toolbar_apply_options, color))
        menu_save.setOnClickListener {
            saveImage()
        }
        menu_apply.setOnClickListener(ApplyButtonClickListener(this))
    }

    // Requests WRITE_EXTERNAL_STORAGE through Dexter and starts WallpaperDownloader for the
    // current wallpaper once it is granted; the apply popup's download entry also calls this.
    fun saveImage() {
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    WallpaperDownloader.prepare(this@DetailWallpaperActivity)
                        .wallpaper(mWallpaperObject).start()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    // Only a permanent denial opens the settings dialog; an ordinary denial does
                    // nothing.
                    if (response?.isPermanentlyDenied == true) {
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                    token?.continuePermissionRequest()
                }
            }).onSameThread()
            .check()
    }

    // The positive button closes the dialog and opens this app's system details page; the negative
    // button only cancels.
    fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS", { dialog, which ->
            dialog.cancel()
            openSettings()
        })
        builder.setNegativeButton("Cancel", SettingsDialogCancelListener)
        builder.show()
    }

    // navigating user to app settings
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A "package" URI naming this app makes the details screen open on its own entry.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    // After a configuration change the span count is reread from resources and the list redrawn;
    // the panel margin and list padding are recomputed 200 ms later.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ViewHelper.resetSpanCount(recyclerviewDetail, resources.getInteger(R.integer.wallpaper_details_column_count))
        if (recyclerviewDetail.adapter != null) recyclerviewDetail.adapter?.notifyDataSetChanged()
        Handler().postDelayed(object : Runnable {
            override fun run() {
                resetBottomPadding()
            }
        }, 200)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        if (mWallpaperObject != null) outState.putString(EXTRA_URL, mWallpaperObject.url)
        outState.putBoolean(EXTRA_RESUMED, true)
    }

    // With high-quality preview on and no cached full-size file, a palette is generated at once
    // from the preview bitmap, before the download. The full image is then displayed into
    // ImageWallpaper, and WallpaperLoadingListener handles the outcome.
    private fun loadWallpaper(url: String) {
        val preview = appPrefs.isHighQualityPreviewEnabled
        val diskCache = ImageLoader.getInstance().diskCache
        val file = diskCache.get(url)
        // This block only logs a cache hit; the load below runs in every case.
        if (file.exists() || preview) {
            if (file.exists()) LogUtil.d("full size wallpaper available in cache: " + file.name)
        }
        if (!file.exists() && preview) {
            if (ImageWallpaper.drawable != null) {
                // The cast requires the preview drawable to be a BitmapDrawable.
                val bitmapPreview = (ImageWallpaper.drawable as BitmapDrawable).bitmap
                WallpaperPaletteLoaderTask.with(bitmapPreview)
                        .callback(this).start()
            }
        }

        val options = ImageConfig.getRawDefaultImageOptions()
        // The full image skips the memory cache and is kept on disk, which is the cache checked at
        // the top of this method.
        options.cacheInMemory(false)
        options.cacheOnDisk(true)
        ImageLoader.getInstance().handleSlowNetwork(true)
        ImageLoader.getInstance().displayImage(url, ImageWallpaper,
                options.build(), WallpaperLoadingListener(this), null)
    }

    // The bottom panel is the drag handle and the palette list scrolls inside it; the panel starts
    // HIDDEN and is collapsed only by the deferred load set up in onCreate.
    private fun setUpSlidingUpPanel() {
        sliding_layout.setDragView(bottom_panel)
        sliding_layout.setScrollableView(recyclerviewDetail)
        sliding_layout.setCoveredFadeColor(Color.TRANSPARENT)
        sliding_layout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {
                // Beyond 10% open, the panel switches once to its open colors and receives the
                // palette; at exactly 0 it switches back once and the adapter gets an empty
                // ColorPalette. For example, offsets 0.05 change nothing, 0.3 switches, and 0.5
                // afterwards returns early because the flag is already set.
                if (slideOffset > 0.1f) {
                    if (mIsBottomPanelDragged) return
                    mIsBottomPanelDragged = true
                    val bottomPanelBackground = ContextCompat.getColor(this@DetailWallpaperActivity, R.color.bottomPanelCollapsed)
                    val bottomPanelTextColor = ContextCompat.getColor(this@DetailWallpaperActivity, R.color.mainBackground)
                    if (findViewById<RecyclerView>(R.id.recyclerviewDetail).adapter != null && mPalette != null) {
                        (findViewById<RecyclerView>(R.id.recyclerviewDetail).adapter as WallpaperDetailsAdapter)
                                .setColorPalette(mPalette!!)
                    }
                    AnimationHelper.setBackgroundColor(bottom_panel,
                            bottomPanelBackground, bottomPanelTextColor)
                            .interpolator(LinearOutSlowInInterpolator())
                            .duration(400)
                            .start()
                    // The title and icons use getTitleTextColor of the panel's target color, so
                    // they contrast with the new background.
                    initBottomPanel(ColorHelper.getTitleTextColor(bottomPanelTextColor))
                } else if (slideOffset == 0.0f) {
                    if (!mIsBottomPanelDragged) return
                    mIsBottomPanelDragged = false
                    val bottomPanelBackground = ContextCompat.getColor(this@DetailWallpaperActivity, R.color.mainBackground)
                    val bottomPanelTextColor = ColorHelper.get(this@DetailWallpaperActivity, R.color.bottomPanelCollapsed)
                    if (findViewById<RecyclerView>(R.id.recyclerviewDetail).adapter != null) {
                        (findViewById<RecyclerView>(R.id.recyclerviewDetail).adapter as WallpaperDetailsAdapter)
                                .setColorPalette(ColorPalette())
                    }
                    AnimationHelper.setBackgroundColor(bottom_panel,
                            bottomPanelBackground, bottomPanelTextColor)
                            .interpolator(LinearOutSlowInInterpolator())
                            .duration(400)
                            .start()
                    name.visibility = View.VISIBLE
                    initBottomPanel(Color.WHITE)
                }
            }

            override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState?) {
                ImageLoader.getInstance().diskCache.get(url)
            }
        })
        sliding_layout.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
    }

    // Computes the panel's top margin and the list's bottom padding. On Lollipop and up the margin
    // is one small icon plus two content margins plus the status bar height; for example 24 + 2×16
    // + 24 = 80 px. A portrait tablet instead gets half the screen height minus that, so a 2000 px
    // screen gives 1000 − 80 = 920. The bottom padding is the navigation bar height, except 0 for
    // phones not in portrait, in multi-window mode and before Lollipop.
    private fun resetBottomPadding() {
        var panelTopMargin: Int
        var listBottomPadding = WindowHelper.getNavigationBarHeight(this)
        val smallIconSize = resources.getDimensionPixelSize(R.dimen.icon_size_small) + 2 * resources.getDimensionPixelSize(R.dimen.content_margin)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            panelTopMargin = smallIconSize + WindowHelper.getStatusBarHeight(this)
            // The translucent status bar set in onCreate lets content draw beneath it, so the back
            // button is pushed down by the status bar height.
            if (back.layoutParams is FrameLayout.LayoutParams) {
                (back.layoutParams as FrameLayout.LayoutParams).topMargin = WindowHelper.getStatusBarHeight(this)
            }
            val isTablet = resources.getBoolean(R.bool.android_helpers_tablet_mode)
            if (isTablet && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                panelTopMargin = (WindowHelper.getScreenSize(this).y / 2) - panelTopMargin
            }
            if (!isTablet && resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                listBottomPadding = 0
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode) {
                listBottomPadding = 0
            }
        } else {
            panelTopMargin = smallIconSize
            listBottomPadding = 0
        }
        recyclerviewDetail.setPadding(0, 0, 0, listBottomPadding)
        if (bottom_panel.layoutParams is SlidingUpPanelLayout.LayoutParams) {
            (bottom_panel.layoutParams as SlidingUpPanelLayout.LayoutParams).topMargin = panelTopMargin
        }
    }

    // Reached from the loading listener on failure and on completion, either directly or after the
    // Palette callback. It attaches zoom with CENTER_CROP, whose displayRect becomes the crop
    // bounds, runs a fade on the progress view and drops the deferred-load references.
    internal fun onWallpaperLoaded() {
        mAttacher = PhotoViewAttacher(ImageWallpaper)
        mAttacher?.scaleType = ImageView.ScaleType.CENTER_CROP
        AnimationHelper.fade(progress).start()
        mRunnable = null
        mHandler = null
        mIsResumed = false
    }

    // A delayed load still pending when the screen goes is dropped with it.
    override fun onDestroy() {
        mRunnable?.let { mHandler?.removeCallbacks(it) }
        super.onDestroy()
    }

    private fun setStatusBarTranslucent(makeTranslucent: Boolean) {
        if (makeTranslucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    companion object {
        /**
         * Keys that onSaveInstanceState writes into the state bundle.
         */
        const val EXTRA_URL = "url"
        const val EXTRA_RESUMED = "resumed"
    }
}
