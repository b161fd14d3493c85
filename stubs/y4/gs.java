// Stand-in for the Google Mobile Ads SDK's obfuscated native-ad-view delegate base (not served): the
// methods app.ads.binder.NoOpAdListener implements.
package y4;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public abstract class gs {
    public abstract void C1(IObjectWrapper wrapper) throws RemoteException;

    public abstract void F2(IObjectWrapper wrapper) throws RemoteException;

    public abstract void M3(String key, IObjectWrapper wrapper) throws RemoteException;

    public abstract void Z0(IObjectWrapper wrapper, int i) throws RemoteException;

    public abstract void a2(as listener) throws RemoteException;

    public abstract void a3(IObjectWrapper wrapper) throws RemoteException;

    public abstract void c1(IObjectWrapper wrapper) throws RemoteException;

    public abstract void f() throws RemoteException;

    public abstract IObjectWrapper k(String key) throws RemoteException;
}
