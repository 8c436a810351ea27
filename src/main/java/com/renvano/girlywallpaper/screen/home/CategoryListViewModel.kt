/*
 * Builds the category list once, when the view model is created, from the remote config string
 * "category", split on commas. The work runs on the IO dispatcher, and the result is assigned to
 * categoryList back on the main thread.
 */
package com.renvano.girlywallpaper.screen.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryListViewModel : ViewModel() {
    val categoryList: MutableLiveData<ArrayList<CategoryObject>> = MutableLiveData()

    init {
        viewModelScope.launch {

            categoryList.value = withContext(Dispatchers.IO) {
                val configCategory = FirebaseRemoteConfig.getInstance()
                // Comma-separated category names from remote config
                val listCategory = configCategory.getString("category")
                val returnList = ArrayList<CategoryObject>()
                // An empty string still yields one item with an empty name, and spaces around
                // commas stay in the names, because split neither drops nor trims parts.
                listCategory.split(",").forEach {
                    returnList.add(CategoryObject(it))
                }
                returnList
            }
        }
    }
}
