// Stand-in for the Google Mobile Ads SDK's internal AdValueParcel (obfuscated zzs; not served): only
// the int field b (the precision type) that app.ads.binder.OnPaidEventListenerAdapter reads.
package com.google.android.gms.ads.internal.client;

public final class zzs {
    public final int b;

    public zzs(int b) {
        this.b = b;
    }
}
