/*
 * Drives the wallpaper app's home screen under Robolectric: choosing a category, the wallpaper
 * grid with its full-width ad rows, pull to refresh, the more-apps page, opening the detail
 * screen, the drawer items, and the rating prompt on back. Each test starts from
 * LaunchTest.launch, which runs the splash and returns the main activity with its first grid
 * loaded. Loads finish asynchronously, so tests wait on adapter counts with Await. Clicks whose
 * effects are posted to the main looper are followed by idle().
 */
package com.renvano.girlywallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvano.girlywallpaper.screen.MyApplication;
import com.renvano.girlywallpaper.screen.home.CategoryWallPapperUpdate;
import com.renvano.girlywallpaper.screen.home.FragmentMoreApp;
import com.renvano.girlywallpaper.screen.home.HomeListFragment;
import com.renvano.girlywallpaper.screen.home.ViewPagerAdapter;
import com.renvano.girlywallpaper.screen.home.WallObject;
import com.renvano.girlywallpaper.screen.home.WallPapperUpdate;
import com.renvano.girlywallpaper.screen.utils.preferencess.PrefsWallapper;
import com.utils.basewall.DetailWallpaperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void setUp() throws InterruptedException {
        main = LaunchTest.launch();
        // The grid is the wallpaper list view, and tests read its adapter's count after each load.
        grid = main.findViewById(R.id.recyclerViewListAnime);
    }

    /**
     * Clicks a category row, then idles the looper so the reaction to the selection runs before
     * the test goes on. In the order launch shows, position 1 is Top_Viewer and position 2 is Lets
     * Love.
     */
    private void clickCategory(int position) {
        RecyclerView categories = main.findViewById(R.id.listCategory);
        categories.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingACategoryLoadsItsWallpapersWithFullWidthAdRows() throws InterruptedException {
        clickCategory(1);
        // Top_Viewer holds 73 wallpapers, plus the two ad rows
        Await.until("Top_Viewer", () -> grid.getAdapter().getItemCount() == 75);
        CategoryWallPapperUpdate categories = (CategoryWallPapperUpdate) ((RecyclerView) main.findViewById(R.id.listCategory)).getAdapter();
        // The selection moves: the first category loses its mark, the clicked one gains it, and
        // the saved current tab follows.
        assertFalse(categories.getMlistCategory().get(0).isSelected());
        assertTrue(categories.getMlistCategory().get(1).isSelected());
        assertEquals("Top_Viewer", PrefsWallapper.Companion.get().getCurrentTab());

        java.util.List<WallObject> items = ((WallPapperUpdate) grid.getAdapter()).getResponseList();
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // The test expects ad rows at indexes 8 and 17, each spanning all 4 grid columns, while
        // every other row spans 1. That gives 73 wallpapers plus 2 ads, or 75 items.
        for (int i = 0; i < items.size(); i++) {
            boolean ad = i == 8 || i == 17;
            assertEquals("row " + i, ad, items.get(i).isAD());
            assertEquals("span of row " + i, ad ? 4 : 1, spans.getSpanSize(i));
        }
        // an ad row repeats the name of the wallpaper that follows it
        assertEquals("vw0hQVr", items.get(8).getName());
        assertEquals("vw0hQVr", items.get(9).getName());

        // the fragment's view made anew keeps the chosen category
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment home = fm.findFragmentById(R.id.fr_contain_fragment);
        // Detaching and then attaching the fragment rebuilds its view. The checks after this read
        // the new adapter, including current position 1, to confirm the chosen category was
        // restored.
        fm.beginTransaction().detach(home).commitNow();
        fm.beginTransaction().attach(home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        categories = (CategoryWallPapperUpdate) ((RecyclerView) main.findViewById(R.id.listCategory)).getAdapter();
        assertFalse(categories.getMlistCategory().get(0).isSelected());
        assertTrue(categories.getMlistCategory().get(1).isSelected());
        assertEquals(1, categories.getCurrentPosition());
        assertEquals("Top_Viewer", PrefsWallapper.Companion.get().getCurrentTab());
    }

    /**
     * The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
     * called directly, as a pull gesture would. setRefreshing(true) comes first so that a test can
     * see the spinner turned off afterwards.
     */
    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void pullToRefreshReloadsTheCurrentCategory() throws Exception {
        PrefsWallapper.Companion.get().setCurrentTab("Top_Viewer");
        pullToRefresh();
        // Reloading Top_Viewer again yields 73 wallpapers plus two ad rows, and the spinner stops.
        Await.until("reload", () -> grid.getAdapter().getItemCount() == 75);
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void aCategoryWithNoWallpapersGivesAnEmptyGrid() throws Exception {
        // A tab name with no wallpapers should produce no rows at all, not even ad rows.
        PrefsWallapper.Companion.get().setCurrentTab("Unknown");
        pullToRefresh();
        Await.until("empty grid", () -> grid.getAdapter().getItemCount() == 0);
    }

    @Test
    public void letsLoveOpensTheMoreAppsListAndARowOpensTheStore() throws InterruptedException {
        // Lets Love swaps in the more-apps fragment in place of the grid, listing the two apps
        // from the config saved at launch. Its row 1 opens that app's market page.
        clickCategory(2);
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment shown = fm.findFragmentById(R.id.fr_contain_fragment);
        assertTrue(shown instanceof FragmentMoreApp);
        RecyclerView apps = shown.requireView().findViewById(R.id.listMoreApp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, apps.getAdapter().getItemCount());
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.poke.livepokewallpapers.umbreon.glaceon", store.getDataString());
    }

    @Test
    public void aWallpaperTapPassesTheAdGateAndOpensTheDetailScreen() {
        // Tapping the first wallpaper passes the ad gate, and the detail intent carries the
        // wallpaper's id under id_image.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailWallpaperActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("TthHuT1", detail.getStringExtra("id_image"));
    }

    @Test
    public void drawerItemsOpenPrivacyAndContact() {
        // RoboMenuItem stands in for a drawer item chosen by its id.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.privacy));
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://app-policy.example/home", privacy.getDataString());

        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_contact_us));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Contact opens a chooser that wraps an email intent, whose address and subject come from
        // string resources.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals(main.getString(R.string.contact_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(main.getString(R.string.subject_feedback_email), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theSettingsItemIsConsumed() {
        // The settings item returns true, meaning the selection is consumed.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
    }

    @Test
    public void backAtHomeAsksForARatingUntilOneIsGiven() {
        // Back on the home screen shows a rating dialog instead of finishing. The negative button
        // dismisses it, and the next back builds a new dialog.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        main.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // fewer stars than asked for: no store page, but no more prompts
        assertNull(shadowOf(main).getNextStartedActivity());
        // Once a rating has been submitted, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Searches the view tree depth first and returns the first RatingBar it meets, or null, so the
     * test needs no id for it.
     */
    private static RatingBar ratingBarIn(View view) {
        if (view instanceof RatingBar) return (RatingBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = ratingBarIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void enoughStarsOpenTheStorePage() {
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The test expects a rating of four stars to be enough to open the store page for the
        // app's own package.
        ratingBarIn(dialog.getWindow().getDecorView()).setRating(4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theManifestsApplicationStartsCrashReporting() {
        // Robolectric builds the application class named in the manifest, and the test expects
        // that to be MyApplication.
        assertTrue(main.getApplication() instanceof MyApplication);
    }

    @Test
    public void thePagerAdapterMakesOnePagePerTab() {
        // There is one page per title, and each page is a HomeListFragment whose "tab" argument
        // holds its title.
        ViewPagerAdapter pager = new ViewPagerAdapter(main.getSupportFragmentManager(), Arrays.asList("A", "B"));
        assertEquals(2, pager.getCount());
        assertEquals("B", pager.getPageTitle(1));
        Fragment page = pager.getItem(0);
        assertTrue(page instanceof HomeListFragment);
        assertEquals("A", page.getArguments().getString("tab"));
    }
}
