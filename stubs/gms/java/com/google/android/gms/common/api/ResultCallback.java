// Stand-in for Google Play services: receives a PendingResult's result on the main looper.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
