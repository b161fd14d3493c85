package app.ads.binder;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.internal.client.zzs;

/**
 * Adapts paid events to the given callback; a null callback makes every event a no-op.
 */
public final class OnPaidEventListenerAdapter extends OnPaidEventListenerStub {
    public final OnPaidEventListener callback;

    public OnPaidEventListenerAdapter(OnPaidEventListener callback) {
        this.callback = callback;
    }

    /**
     * value is read only when a callback is set. With a null callback, value is never touched.
     */
    @Override
    public final void onPaidEvent(zzs value) {
        if (callback != null) {
            // The precision type is read but not passed on; the callback receives no arguments.
            int precisionType = value.b;
            callback.onPaidEvent();
        }
    }
}
