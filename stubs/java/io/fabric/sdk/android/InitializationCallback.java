// Stand-in for Fabric's initialisation callback (Fabric is not served here).
package io.fabric.sdk.android;

public interface InitializationCallback<T> {
    void success(T result);

    void failure(Exception exception);
}
