/*
 * Checks the first launch: the splash opens MainActivity and finishes, and the home screen shows
 * three categories with the first one selected and its wallpapers loaded. launch is shared with
 * other tests as their starting point. It waits through Await both for the splash to start the
 * next activity and for the first grid load.
 */
package com.renvano.girlywallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeno.admoblib.my.save.SharedPreAdsMng;
import com.renvano.girlywallpaper.screen.SplasActivity;
import com.renvano.girlywallpaper.screen.home.CategoryWallPapperUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Launches the splash and returns the MainActivity it opened, with the first grid loaded. */
    public static MainActivity launch() throws InterruptedException {
        SplasActivity splash = Robolectric.buildActivity(SplasActivity.class).setup().get();
        // The start is awaited rather than checked at once, so any delayed or background work
        // before it gets to run. peek leaves the intent queued for getNextStartedActivity to take.
        Await.until("MainActivity started", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(splash.findViewById(R.id.background).getBackground() instanceof GradientDrawable);
        // MainActivity is built from the splash's own intent, so it receives whatever that intent
        // carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.recyclerViewListAnime);
        Await.until("wallpapers", () -> grid.getAdapter().getItemCount() > 0);
        return main;
    }

    @Test
    public void launchShowsHomeWithCategoriesAndWallpapers() throws InterruptedException {
        MainActivity main = launch();
        // The ad config saved during launch lists two apps.
        assertEquals(2, SharedPreAdsMng.getSharedPre(main).getObjectJsonFromServer().size());
        RecyclerView categories = main.findViewById(R.id.listCategory);
        assertEquals(3, categories.getAdapter().getItemCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            TextView name = categories.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvNameCategory);
            shown.append(i == 0 ? "" : ", ").append(name.getText());
        }
        assertEquals("Last_Update, Top_Viewer, Lets Love", shown.toString());
        assertTrue(((CategoryWallPapperUpdate) categories.getAdapter()).getMlistCategory().get(0).isSelected());
        // Last_Update holds 69 wallpapers, plus the two ad rows
        RecyclerView grid = main.findViewById(R.id.recyclerViewListAnime);
        // Last_Update is first and selected, so the grid holds its 69 wallpapers plus two ad rows,
        // 71 items in all.
        assertEquals(71, grid.getAdapter().getItemCount());
        System.out.println("Home screen: " + main.getClass().getSimpleName() + "\nCategories: " + shown
                + "\nGrid items: " + grid.getAdapter().getItemCount());
    }
}
