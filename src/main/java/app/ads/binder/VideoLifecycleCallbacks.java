/*
 * Declares the video event callbacks as a binder interface; VideoLifecycleCallbacksStub maps
 * incoming codes 1, 3 and 4 to onVideoPlay, onVideoPause and onVideoEnd.
 */
package app.ads.binder;

import android.os.IInterface;
import android.os.RemoteException;

public interface VideoLifecycleCallbacks extends IInterface {
    void onVideoEnd() throws RemoteException;

    void onVideoPause() throws RemoteException;

    void onVideoPlay() throws RemoteException;

    void onVideoStart() throws RemoteException;

    void setMuted(boolean muted) throws RemoteException;
}
