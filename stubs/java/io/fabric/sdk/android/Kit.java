// Stand-in for Fabric's kit type (Fabric and Crashlytics are not served here).
package io.fabric.sdk.android;

public abstract class Kit {
}
