// Stand-in for the Google Mobile Ads SDK's internal IOnPaidEventListener stub (not served): the one
// callback app.ads.binder.OnPaidEventListenerAdapter implements.
package app.ads.binder;

import com.google.android.gms.ads.internal.client.zzs;

public abstract class OnPaidEventListenerStub {
    public abstract void onPaidEvent(zzs value);
}
