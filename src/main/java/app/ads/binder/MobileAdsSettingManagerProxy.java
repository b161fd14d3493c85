/*
 * Forwards IMobileAdsSettingManager calls through a binder: each method takes a fresh parcel from
 * r, adds its arguments through kc helpers or plain Parcel writes, and passes it to o1 with a
 * fixed code (1 initialize, 6 ad inspector, 11 and 12 listeners, 14 request configuration). Only
 * getAdapterStatuses reads a reply, through Q0 with code 13.
 */
package app.ads.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzez;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzbrl;

import java.util.ArrayList;
import java.util.List;

import y4.az;
import y4.ic;
import y4.kc;
import y4.pw;

public final class MobileAdsSettingManagerProxy extends ic implements MobileAdsSettingManager {
    @Override
    public final void setInitializationListener(pw listener) throws RemoteException {
        Parcel parcel = r();
        kc.e(parcel, listener);
        o1(12, parcel);
    }

    @Override
    public final void setRewardedListener(az listener) throws RemoteException {
        Parcel parcel = r();
        kc.e(parcel, listener);
        o1(11, parcel);
    }

    @Override
    public final void setRequestConfiguration(zzez configuration) throws RemoteException {
        Parcel parcel = r();
        kc.c(parcel, configuration);
        o1(14, parcel);
    }

    @Override
    public final void initialize() throws RemoteException {
        // With no arguments, the fresh parcel from r goes straight to o1.
        o1(1, r());
    }

    @Override
    public final List getAdapterStatuses() throws RemoteException {
        // The typed list of zzbrl is built from the reply before recycle, since a recycled Parcel
        // must not be read again.
        Parcel reply = Q0(13, r());
        ArrayList list = reply.createTypedArrayList(zzbrl.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final void setAdInspector(String str, IObjectWrapper wrapper) throws RemoteException {
        Parcel parcel = r();
        // The parcel carries a string slot ahead of the wrapper, written here as null.
        parcel.writeString(null);
        kc.e(parcel, wrapper);
        o1(6, parcel);
    }

    public MobileAdsSettingManagerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IMobileAdsSettingManager");
    }
}
