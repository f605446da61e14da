/*
 * Stand-in for the Samsung Health data platform (com.samsung.android.sdk.healthdata), not served
 * here: the pending result of a request, handed to its listener as soon as one is set.
 */
package com.samsung.android.sdk.healthdata;

public class HealthResultHolder<T> {

    public interface ResultListener<T> {
        void onResult(T result);
    }

    private final T result;

    HealthResultHolder(T result) {
        this.result = result;
    }

    public void setResultListener(ResultListener<T> listener) {
        listener.onResult(result);
    }
}
