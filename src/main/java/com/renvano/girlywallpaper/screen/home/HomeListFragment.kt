/*
 * Builds a screen with a horizontal category strip above a four-column wallpaper grid, each fed by
 * a view model whose list is observed against the view lifecycle. Picking a category either opens
 * another fragment or stores the name through PrefsWallapper and reloads the grid. Pull-to-refresh
 * and a one-second delayed first call also reload it. Every grid emission replaces the adapter's
 * list, scrolls to the top and hides the refresh spinner. Tapping a wallpaper shows a full-screen
 * ad first, and the detail activity is started from that ad's close callback.
 */
package com.renvano.girlywallpaper.screen.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renvano.girlywallpaper.R
import com.renvano.girlywallpaper.screen.utils.GridSpacingItemDecoration
import com.renvano.girlywallpaper.screen.utils.preferencess.PrefsWallapper
import com.google.firebase.analytics.FirebaseAnalytics
import com.evdeno.admoblib.AdsUtils
import com.evdeno.admoblib.my.ListenerCloseAd
import com.utils.basewall.DetailWallpaperActivity

class HomeListFragment : Fragment(R.layout.fragment_home_list) {

    private val viewModel by viewModels<HomeListViewModel> {
        HomeListViewModel.HomeListViewModelFactory("")
    }
    private val viewModelCategory: CategoryListViewModel by viewModels()

    companion object {
        // The tab is put in the arguments bundle under "tab", so it is restored with the fragment
        // when Android recreates it.
        fun newInstance(tab : String) : Fragment {
            return HomeListFragment().apply {
                arguments = bundleOf(
                    "tab" to tab
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupListCategory()
        // The tapped id reaches the detail activity under "id_image", but only from inside the
        // closeAd override, so navigation waits on the ad listener.
        val adapterList = WallPapperUpdate { idImage->
            AdsUtils.showAdFullScreen(activity,object : ListenerCloseAd(){
                override fun closeAd() {
                    super.closeAd()
                    startActivity(
                        Intent(activity, DetailWallpaperActivity::class.java)
                            .putExtra("id_image", idImage)
                    )
                }
            })

        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewListAnime).apply {
            layoutManager =  GridLayoutManager(this@HomeListFragment.context, 4)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewListAnime).addItemDecoration(GridSpacingItemDecoration(4, 2, true))
        requireView().findViewById<RecyclerView>(R.id.recyclerViewListAnime).apply {
            // Ad items take the whole row
            (layoutManager as GridLayoutManager).spanSizeLookup = object :GridLayoutManager.SpanSizeLookup(){
                // This reads the adapter's own list by position, so getResponseList must match
                // what the adapter currently shows. The 4 returned for ads must equal the span
                // count of 4 set on the GridLayoutManager and in the spacing decoration.
                override fun getSpanSize(position: Int): Int {
                    if(adapterList.getResponseList()[position].isAD)
                        return 4
                    return 1
                }

            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewListAnime).apply {
            adapter = adapterList
        }
        // The spinner is turned on before any data exists because the first load is only posted a
        // second later.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            isRefreshing = true
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                viewModel.startLoadingData()
            }
        })

        // This observer ends every refresh, whether it was started by a swipe, a category tap or
        // the delayed first load. Each call replaces the list and smooth-scrolls back to position
        // 0.
        viewModel.wallpaperList.observe(viewLifecycleOwner, object : Observer<ArrayList<WallObject>> {
            override fun onChanged(t: ArrayList<WallObject>) {
                adapterList.submitList(t)
                (requireView().findViewById<RecyclerView>(R.id.recyclerViewListAnime).layoutManager as GridLayoutManager).smoothScrollToPosition(
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewListAnime),null,0
                )
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
                    isRefreshing = false
                }
            }

        })

        // The no-argument Handler posts to the current thread's looper, here the main thread, and
        // starts the first load after 1000 ms.
        Handler().postDelayed( object :Runnable{
            override fun run() {
                viewModel.startLoadingData()
            }

        }, 1000)

    }

    private fun setupListCategory() {
        val adapter = CategoryWallPapperUpdate { categoryName ->
            activity?.let {
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, categoryName)
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "category_pokemon")
                FirebaseAnalytics.getInstance(it).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

            }
            // The name is trimmed before comparing. A match replaces fr_contain_fragment with
            // FragmentMoreApp on the back stack, so Back returns to this screen.
            if(categoryName.trim() == "Lets Love"){
                this.fragmentManager?.let {
                    it.beginTransaction()
                        .replace(R.id.fr_contain_fragment, FragmentMoreApp.newInstance())
                        .addToBackStack(Companion.javaClass.simpleName)
                        .addToBackStack(Companion.javaClass.simpleName)
                        .commit()
                }
            }else{
                // The name is stored before startLoadingData runs. The spinner turned on here is
                // turned off by the wallpaperList observer.
                PrefsWallapper.get().setCurrentTab(categoryName)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
                    isRefreshing = true
                }
                viewModel.startLoadingData()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.listCategory).apply {
            layoutManager = LinearLayoutManager(this@HomeListFragment.context, LinearLayoutManager.HORIZONTAL, false)
        }
        requireView().findViewById<RecyclerView>(R.id.listCategory).addItemDecoration(GridSpacingItemDecoration(15, 15, true))
        requireView().findViewById<RecyclerView>(R.id.listCategory).apply {
            this.adapter = adapter
        }

        viewModelCategory.categoryList.observe(viewLifecycleOwner, object : Observer<ArrayList<CategoryObject>> {
            override fun onChanged(t: ArrayList<CategoryObject>) {
                // An empty category list throws here. On the first emission the first category
                // becomes both the stored current tab and the highlighted item; when the view is
                // recreated the retained list keeps the selection made since.
                val selected = t.indexOfFirst { it.isSelected }
                if (selected < 0) {
                    PrefsWallapper.get().setCurrentTab(t[0].name)
                    t[0].isSelected = true
                }
                // For example, if item 2 is already selected, selected is 2 and the highlight
                // stays on 2. If none is selected, selected is -1, item 0 is marked and stored,
                // and the position becomes 0.
                adapter.currentPosition = maxOf(selected, 0)
                adapter.submitList(t)

            }

        })
    }
}
