package app.ads.binder;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.internal.client.zzs;

/**
 * Adapts size change events to the given callback; a null callback makes every event a no-op.
 */
public final class AdSizeListenerAdapter extends AdSizeListenerStub {
    public final OnPaidEventListener callback;

    public AdSizeListenerAdapter(OnPaidEventListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onAdSizeChanged(zzs size) {
        OnPaidEventListener listener = this.callback;
        if (listener != null) {
            // The new width is read but not passed on; the callback receives no arguments.
            int w = size.b;
            listener.onPaidEvent();
        }
    }
}
