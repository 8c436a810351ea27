/*
 * Tests the wallpaper detail screen under Robolectric with native graphics, so bitmaps really
 * decode, draw and compress. Most tests save a PNG into the image loader's disk cache under the
 * full-size URL, then open the screen with an id_image extra. They wait until the image is
 * attached and the progress view is gone. From there they check the colour and palette, saving
 * through Dexter's permission flow, the crop toggle, and setting the wallpaper through the shadow
 * WallpaperManager.
 */
package com.utils.basewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListPopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.karumi.dexter.DexterActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvano.girlywallpaper.Await;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.utils.basewall.utils.ImageConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {
    private static final String ID = "abc1234";
    private final Application app = RuntimeEnvironment.getApplication();
    private WallpaperManager wallpaperManager;

    @Before
    public void setUp() {
        // The image loader is a singleton that outlives a single test, so it is destroyed if
        // already set up and then initialised again with the app's configuration.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(ImageConfig.INSTANCE.getImageLoaderConfiguration(app));
        wallpaperManager = WallpaperManager.getInstance(app);
    }

    /** A 300x100 image in three bands: red, muted rose, blue. */
    private static byte[] bandedPng() {
        Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The middle band's colour is the one the crop test expects to find at the centre of a
        // portrait crop.
        int[] bands = {Color.RED, Color.rgb(166, 89, 89), Color.BLUE};
        for (int i = 0; i < 3; i++) {
            paint.setColor(bands[i]);
            // Band i covers x from i*100 to i*100+100, so the blue band spans 200 to 300.
            canvas.drawRect(i * 100, 0, i * 100 + 100, 100, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void cache(String url, byte[] bytes) throws IOException {
        // Saving straight into the disk cache under the URL lets the screen load the image without
        // any network.
        ImageLoader.getInstance().getDiskCache().save(url, new ByteArrayInputStream(bytes), null);
    }

    /** Opens the screen as the home grid does, and waits until the wallpaper has loaded. */
    private DetailWallpaperActivity open() throws InterruptedException {
        Intent intent = new Intent(app, DetailWallpaperActivity.class).putExtra("id_image", ID);
        DetailWallpaperActivity activity = Robolectric.buildActivity(DetailWallpaperActivity.class, intent).setup().get();
        // The attacher is set when the load ends and the progress view is hidden after that, so
        // both are awaited before a test starts.
        Await.until("wallpaper loaded", () -> activity.getMAttacher$girlywallpaper() != null);
        Await.until("progress faded", () -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return activity;
    }

    /** With the full-size image alone in the cache: the thumbnail is not what the screen shows. */
    private DetailWallpaperActivity openWithImage() throws Exception {
        // The URL is built from ID followed by ".png", and the image is saved under it.
        cache("https://i.imgur.com/" + ID + ".png", bandedPng());
        return open();
    }

    /** Lets Dexter's permission screen run, when the check started it. */
    private static DexterActivity passPermissionScreen(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // If no intent was started, no permission screen runs, and the method returns null.
        if (next == null) return null;
        assertEquals(DexterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DexterActivity.class, next).setup().get();
    }

    @Test
    public void theImageLoadsWithItsColourAndPaletteInThePanel() throws Exception {
        DetailWallpaperActivity activity = openWithImage();
        int accent = activity.getResources().getColor(com.renvano.girlywallpaper.R.color.colorAccent, null);
        // The colour is awaited because it is only set after the image has loaded. It must differ
        // from the accent colour, which a failed load uses.
        Await.until("colour", () -> activity.getMWallpaperObject$girlywallpaper().getColor() != 0);
        assertNotEquals(accent, activity.getMWallpaperObject$girlywallpaper().getColor());

        // a load that ends with the colour already known ends loaded as well
        activity.setMAttacher$girlywallpaper(null);
        byte[] png = bandedPng();
        new WallpaperLoadingListener(activity).onLoadingComplete(null, null, BitmapFactory.decodeByteArray(png, 0, png.length));
        assertNotNull(activity.getMAttacher$girlywallpaper());

        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        // The panel is expanded before the test waits for the palette list to fill.
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        RecyclerView colours = activity.findViewById(R.id.recyclerviewDetail);
        Await.until("palette colours", () -> colours.getAdapter().getItemCount() > 0);

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadEndsLoadedWithTheAccentColour() throws Exception {
        // Bytes that do not decode make the load fail, and the screen then falls back to the
        // accent colour.
        cache("https://i.imgur.com/" + ID + ".png", "not an image".getBytes());
        DetailWallpaperActivity activity = open();
        int accent = activity.getResources().getColor(com.renvano.girlywallpaper.R.color.colorAccent, null);
        assertEquals(accent, activity.getMWallpaperObject$girlywallpaper().getColor());
    }

    @Test
    public void saveWritesTheImageOnceThePermissionIsGranted() throws Exception {
        // Granting the permission up front lets the save go ahead after Dexter's screen has run.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailWallpaperActivity activity = openWithImage();
        activity.findViewById(R.id.menu_save).performClick();
        passPermissionScreen(activity);
        // The file is written to public Pictures as ID.png, and the toast names its path. A
        // decoded width of 300 shows the full image was written.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ID + ".png");
        Await.until("saved file", saved::exists);
        Await.until("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.wallpaper_saved, saved.getPath()), ShadowToast.getTextOfLatestToast());
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(300, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void aPermanentDenialOffersTheAppSettings() throws Exception {
        // The permission is denied before the click and denied again in the result. The test
        // expects this to be treated as a permanent denial, whose dialog's positive button opens
        // this app's details settings.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailWallpaperActivity activity = openWithImage();
        activity.findViewById(R.id.menu_save).performClick();
        DexterActivity permissionScreen = passPermissionScreen(activity);
        permissionScreen.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    private ListPopupWindow openApplyPopup(DetailWallpaperActivity activity) {
        activity.findViewById(R.id.menu_apply).performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void theCropItemFlipsAndStoresTheSettingAndLocksOrientation() throws Exception {
        DetailWallpaperActivity activity = openWithImage();
        ListPopupWindow popup = openApplyPopup(activity);
        // Item 0 toggles crop. The first click turns it on and locks portrait while the popup
        // stays open, and the second click turns it off and restores user orientation.
        popup.performItemClick(0);
        assertTrue(new AppPrefs(activity).isCropWallpaper());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(popup.isShowing());
        popup.performItemClick(0);
        assertFalse(new AppPrefs(activity).isCropWallpaper());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());
    }

    /**
     * Waits until the shadow manager holds a bitmap for the given flag, then returns that bitmap.
     */
    private Bitmap applied(int which) throws InterruptedException {
        Await.until("wallpaper set", () -> shadowOf(wallpaperManager).getBitmap(which) != null);
        return shadowOf(wallpaperManager).getBitmap(which);
    }

    @Test
    public void homeLockAndBothSetTheWallpaperWhereAsked() throws Exception {
        DetailWallpaperActivity activity = openWithImage();
        // Item 1 sets only the home screen, at the full 300-pixel width because crop is off.
        openApplyPopup(activity).performItemClick(1);
        Bitmap home = applied(WallpaperManager.FLAG_SYSTEM);
        assertEquals(300, home.getWidth());
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_LOCK));
        Await.until("toast", () -> activity.getString(R.string.wallpaper_applied).equals(ShadowToast.getTextOfLatestToast()));

        // Item 2, the lock screen, goes through the permission check, so the permission is granted
        // and Dexter's screen is run. The reference check shows the home bitmap was left
        // untouched.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openApplyPopup(activity).performItemClick(2);
        passPermissionScreen(activity);
        Bitmap lock = applied(WallpaperManager.FLAG_LOCK);
        assertTrue(home == shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Item 3 sets both screens, so both bitmaps are replaced with new objects.
        openApplyPopup(activity).performItemClick(3);
        Await.until("both set", () -> shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != home
                && shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_LOCK) != lock);
    }

    @Test
    public void cropBoundsSelectTheVisiblePartOfTheImage() throws Exception {
        DetailWallpaperActivity activity = openWithImage();
        // With crop on, the applied image keeps the full height of 100 but is narrower than 300,
        // and its centre pixel at y 50 has the middle band's colour.
        new AppPrefs(activity).setCropWallpaper(true);
        openApplyPopup(activity).performItemClick(1);
        Bitmap wallpaper = applied(WallpaperManager.FLAG_SYSTEM);
        // the screen is taller than wide, so only the middle band of the wide image shows
        assertTrue(wallpaper.getWidth() < 300);
        assertEquals(100, wallpaper.getHeight());
        assertEquals(Color.rgb(166, 89, 89), wallpaper.getPixel(wallpaper.getWidth() / 2, 50));
    }
}
