// Stand-in for the Google Mobile Ads SDK's internal IMobileAdsSettingManager binder interface (not served).
package app.ads.binder;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzez;
import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

import y4.az;
import y4.pw;

public interface MobileAdsSettingManager extends IInterface {
    void setInitializationListener(pw listener) throws RemoteException;

    void setRewardedListener(az listener) throws RemoteException;

    void setRequestConfiguration(zzez configuration) throws RemoteException;

    void initialize() throws RemoteException;

    List getAdapterStatuses() throws RemoteException;

    void setAdInspector(String str, IObjectWrapper wrapper) throws RemoteException;
}
