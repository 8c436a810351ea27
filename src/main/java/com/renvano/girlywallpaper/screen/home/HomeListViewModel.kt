/*
 * Builds the home screen's wallpaper and category lists from Firebase Remote Config strings and
 * publishes them through LiveData. Each loader launches in viewModelScope, parses on
 * Dispatchers.IO and assigns the result back on the main thread. Observers therefore receive a
 * whole list at once, and a pending load is cancelled when the ViewModel is cleared. The nested
 * factory lets callers build it with a tab argument.
 */
package com.renvano.girlywallpaper.screen.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.renvano.girlywallpaper.screen.utils.preferencess.PrefsWallapper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeListViewModel(private val tab: String) : ViewModel() {

    /**
     * Observed by the UI; each call to startLoadingData replaces the value with a newly built
     * list.
     */
    val wallpaperList = MutableLiveData<ArrayList<WallObject>>()
    val categoryList = MutableLiveData<ArrayList<CategoryObject>>()

    fun startLoadingListCategory() {
        viewModelScope.launch {
            categoryList.value = withContext(Dispatchers.IO) {
                // The value is split on commas without trimming. An empty value still yields one
                // CategoryObject with an empty name, because splitting an empty string gives a
                // single empty element.
                val strings =
                    FirebaseRemoteConfig.getInstance().getString("category")
                        .split(",")
                val item = ArrayList<CategoryObject>()
                for (data in strings) {
                    item.add(CategoryObject(data))
                }
                return@withContext item

            }
        }
    }

    fun startLoadingData() {
        viewModelScope.launch {
            wallpaperList.value = withContext(Dispatchers.IO) {
                val item = ArrayList<WallObject>()
                val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                // The config key is the trimmed current tab from PrefsWallapper; with no current
                // tab the key is empty.
                val wallpaperIds = mFirebaseRemoteConfig.getString(
                    PrefsWallapper.get().currentTab?.trim() ?: ""
                )
                // An empty value skips parsing, so observers still receive an update, holding an
                // empty list.
                if (wallpaperIds != "") {
                    wallpaperIds.replace("\n", "")
                    val strings = wallpaperIds.split(",")
                    strings?.apply {
                        if (strings.isNotEmpty()) {
                            for (i in strings.indices) {
                                // Ad entries go before the 9th and 17th wallpapers
                                if (i == 8 || i == 16) {
                                    // The ad entry reuses the trimmed id of the wallpaper it
                                    // precedes. Example: 20 ids give 22 entries, with ads at list
                                    // positions 8 and 17.
                                    strings[i].trim().let { WallObject(it, true) }.also {
                                        item.add(it)
                                    }
                                }
                                strings[i].trim().let { WallObject(it, false) }.also { item.add(it) }
                            }
                        }
                    }
                }
                return@withContext item
            }
        }
    }




    /**
     * ViewModelProvider cannot pass the tab constructor argument by itself, so this factory
     * supplies it; the cast is unchecked because modelClass is ignored.
     */
    class HomeListViewModelFactory(
        private val tab: String
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return HomeListViewModel(tab) as T
        }
    }


}
