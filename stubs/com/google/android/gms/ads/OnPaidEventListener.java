// Stand-in for the Google Mobile Ads SDK's OnPaidEventListener as the shrinker left it (the AdValue
// argument of onPaidEvent dropped; not served).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent();
}
