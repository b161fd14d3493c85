/*
 * Implements gs with bodies that do nothing: every override here ignores its arguments and returns
 * at once, and k returns null for any key.
 */
package app.ads.binder;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import y4.as;
import y4.gs;

public final class NoOpAdListener extends gs {
    @Override
    public final void C1(IObjectWrapper wrapper) {
    }

    @Override
    public final void F2(IObjectWrapper wrapper) throws RemoteException {
    }

    @Override
    public final void M3(String key, IObjectWrapper wrapper) throws RemoteException {
    }

    @Override
    public final void Z0(IObjectWrapper wrapper, int i) {
    }

    @Override
    public final void a2(as listener) {
    }

    @Override
    public final synchronized void a3(IObjectWrapper wrapper) {
    }

    @Override
    public final void c1(IObjectWrapper wrapper) {
    }

    @Override
    public final void f() throws RemoteException {
    }

    /**
     * Callers of k must handle a null IObjectWrapper, since no key yields one.
     */
    @Override
    public final IObjectWrapper k(String key) throws RemoteException {
        return null;
    }
}
