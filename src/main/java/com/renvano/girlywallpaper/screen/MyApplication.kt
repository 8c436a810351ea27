/*
 * Keeps a static handle to the running application and passes it to FabricController at process
 * start.
 */
package com.renvano.girlywallpaper.screen

import androidx.multidex.MultiDexApplication

import com.utils.crashlyticslib.FabricController

class MyApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        myApplication = this
        FabricController.initFabric(this)


    }

    companion object {
        /**
         * Set in onCreate; calling get() before that throws.
         */
        private lateinit var myApplication: MyApplication
        fun get(): MyApplication {
            return myApplication
        }
    }

}
