// Stand-in for Fabric (io.fabric.sdk.android), which no registry here serves. There is no crash
// report server: it keeps its kits and reports success to its initialisation callback.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Unlike Fabric, with() initialises no kits: it stores them, replaces the singleton and calls
 * success on the caller's thread, never failure.
 */
public class Fabric {
    private static Fabric singleton;
    private final List<Kit> kits;
    private final InitializationCallback<Fabric> callback;

    private Fabric(List<Kit> kits, InitializationCallback<Fabric> callback) {
        this.kits = kits;
        this.callback = callback;
    }

    public static Fabric with(Context context, Kit... kits) {
        return with(new Builder(context).kits(kits).build());
    }

    public static synchronized Fabric with(Fabric fabric) {
        singleton = fabric;
        if (fabric.callback != null) {
            fabric.callback.success(fabric);
        }
        return fabric;
    }

    public static class Builder {
        private Kit[] kits = new Kit[0];
        private InitializationCallback<Fabric> callback;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder initializationCallback(InitializationCallback<Fabric> callback) {
            this.callback = callback;
            return this;
        }

        public Fabric build() {
            return new Fabric(Arrays.asList(kits), callback);
        }
    }
}
