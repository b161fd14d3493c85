// Stand-in for the Google Mobile Ads SDK's internal wrapper that hands IVideoLifecycleCallbacks calls on
// to an app's video callbacks (not served); here the callbacks are another VideoLifecycleCallbacks.
package app.ads.binder;

import android.os.RemoteException;

public final class VideoLifecycleCallbacksWrapper extends VideoLifecycleCallbacksStub {
    public final VideoLifecycleCallbacks callbacks;

    public VideoLifecycleCallbacksWrapper(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onVideoEnd() throws RemoteException {
        callbacks.onVideoEnd();
    }

    @Override
    public void onVideoPause() throws RemoteException {
        callbacks.onVideoPause();
    }

    @Override
    public void onVideoPlay() throws RemoteException {
        callbacks.onVideoPlay();
    }

    @Override
    public void onVideoStart() throws RemoteException {
        callbacks.onVideoStart();
    }

    @Override
    public void setMuted(boolean muted) throws RemoteException {
        callbacks.setMuted(muted);
    }
}
