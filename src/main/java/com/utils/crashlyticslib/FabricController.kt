package com.utils.crashlyticslib

import android.content.Context

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore

import io.fabric.sdk.android.Fabric
import io.fabric.sdk.android.InitializationCallback

class FabricController {
    companion object {
        /**
         * The context is passed to both Fabric.with and Fabric.Builder.
         */
        fun initFabric(context:Context) {
            Fabric.with(context, Crashlytics())
            // The core is built with no options set, so it keeps the builder's defaults.
            val crashlyticsKit = CrashlyticsCore.Builder().build()
            val crashlytics = Crashlytics.Builder().core(crashlyticsKit).build()
            // The initialization callback ignores both outcomes.
            val fabric = Fabric.Builder(context).kits(crashlytics).initializationCallback(object :
                InitializationCallback<Fabric> {
                override fun success(fabric: Fabric?) {

                }

                override fun failure(exception: java.lang.Exception?) {
                }

            })
                .build()
            // This second Fabric.with call passes the builder-configured instance, after the first
            // one above already called Fabric.with with a default Crashlytics kit.
            Fabric.with(fabric)
        }
    }
}
