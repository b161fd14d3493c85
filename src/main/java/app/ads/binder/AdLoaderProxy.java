/*
 * loadAd hands a parcel from r and the request to kc.c, then passes the parcel to o1 under code 1,
 * the code AdLoaderStub.R3 routes to loadAd; both classes use the same IAdLoader descriptor
 * string.
 */
package app.ads.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzl;

import y4.ic;
import y4.kc;

public final class AdLoaderProxy extends ic implements AdLoader {
    @Override
    public final void loadAd(zzl request) throws RemoteException {
        Parcel parcel = r();
        kc.c(parcel, request);
        o1(1, parcel);
    }

    public AdLoaderProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IAdLoader");
    }
}
