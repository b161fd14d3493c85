/*
 * Routes incoming IAdLoader transactions by code to AdLoader methods: codes 1 and 5 pass a request
 * to loadAd or loadAds and reply with only a no-exception header, while 2, 3 and 4 reply with the
 * adapter name, the loading flag and the adapter details. Subclasses supply the four abstract
 * methods and loadAd.
 */
package app.ads.binder;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzl;

import y4.jc;
import y4.kc;

public abstract class AdLoaderStub extends jc implements AdLoader {
    @Override
    public final boolean R3(int code, Parcel data, Parcel reply) throws RemoteException {
        if (code == 1) {
            // Parcel reads are sequential, so the request is taken first, in the same order
            // AdLoaderProxy fills the parcel.
            zzl request = (zzl) kc.a(data, zzl.CREATOR);
            kc.b(data);
            loadAd(request);
        } else if (code == 2) {
            String adapterName = getAdapterName();
            reply.writeNoException();
            reply.writeString(adapterName);
            return true;
        } else if (code == 3) {
            boolean loading = isLoading();
            reply.writeNoException();
            // The boolean travels as an int, 1 while loading and 0 otherwise.
            reply.writeInt(loading ? 1 : 0);
            return true;
        } else if (code == 4) {
            String details = getAdapterDetails();
            reply.writeNoException();
            reply.writeString(details);
            return true;
        } else if (code != 5) {
            return false;
        } else {
            zzl request = (zzl) kc.a(data, zzl.CREATOR);
            // The int after the request becomes count, so a caller must write it second; a request
            // followed by 3 gives loadAds(request, 3).
            int count = data.readInt();
            kc.b(data);
            loadAds(request, count);
        }
        reply.writeNoException();
        return true;
    }

    public abstract String getAdapterName() throws RemoteException;

    public abstract boolean isLoading() throws RemoteException;

    public abstract String getAdapterDetails() throws RemoteException;

    public abstract void loadAds(zzl request, int count) throws RemoteException;

    public AdLoaderStub() {
        super("com.google.android.gms.ads.internal.client.IAdLoader");
    }
}
