// Stand-in for the Google Mobile Ads SDK's internal IAdLoader binder interface (not served): the one
// method that both app.ads.binder.AdLoaderProxy and AdLoaderStub implement.
package app.ads.binder;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzl;

public interface AdLoader extends IInterface {
    void loadAd(zzl request) throws RemoteException;
}
