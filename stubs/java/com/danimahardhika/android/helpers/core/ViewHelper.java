// Stand-in for the android-helpers library's ViewHelper (not served here).
package com.danimahardhika.android.helpers.core;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Sets the span count on grid or staggered grid managers; others are untouched.
 */
public class ViewHelper {

    public static void resetSpanCount(RecyclerView recyclerView, int spanCount) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanCount(spanCount);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) manager).setSpanCount(spanCount);
        }
    }
}
