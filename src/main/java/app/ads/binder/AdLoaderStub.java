package app.ads.binder;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzl;

import y4.jc;
import y4.kc;

/**
 * Server side of the ad loader binder interface; each transaction code must read its arguments in
 * the same order the proxy writes them.
 */
public abstract class AdLoaderStub extends jc implements AdLoader {
    @Override
    public final boolean R3(int i, Parcel parcel, Parcel parcel2) throws RemoteException {
        // Codes 1 and 5 are loads with no result and fall through to the shared reply; 2, 3 and 4
        // write a value and return early.
        if (i == 1) {
            zzl request = (zzl) kc.a(parcel, zzl.CREATOR);
            kc.b(parcel);
            loadAd(request);
        } else if (i == 2) {
            String adapterName = getAdapterName();
            parcel2.writeNoException();
            parcel2.writeString(adapterName);
            return true;
        } else if (i == 3) {
            boolean loading = isLoading();
            parcel2.writeNoException();
            ClassLoader classLoader = kc.a;
            // Booleans cross the binder as an int, 1 for true and 0 for false.
            parcel2.writeInt(loading ? 1 : 0);
            return true;
        } else if (i == 4) {
            String details = getAdapterDetails();
            parcel2.writeNoException();
            parcel2.writeString(details);
            return true;
        } else if (i != 5) {
            return false;
        } else {
            zzl request = (zzl) kc.a(parcel, zzl.CREATOR);
            int count = parcel.readInt();
            kc.b(parcel);
            loadAds(request, count);
        }
        parcel2.writeNoException();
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
