/*
 * Dispatches IVideoLifecycleCallbacks transactions by code: 1 calls onVideoPlay, 3 onVideoPause
 * and 4 onVideoEnd, while 2 and 5 only require the wrapper's callbacks field to be non-null. Codes
 * 1 to 5 end with a no-exception reply and true; any other code returns false.
 */
package app.ads.binder;

import android.os.Parcel;
import android.os.RemoteException;

import java.util.Objects;

import y4.jc;
import y4.kc;

public abstract class VideoLifecycleCallbacksStub extends jc implements VideoLifecycleCallbacks {
    @Override
    public final boolean R3(int code, Parcel data, Parcel reply) throws RemoteException {
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    if (code != 4) {
                        if (code != 5) {
                            return false;
                        }
                        // Code 5's int is read and dropped, keeping the parcel position in step
                        // with what the sender wrote.
                        data.readInt();
                        kc.b(data);
                        // The cast assumes this object is a VideoLifecycleCallbacksWrapper,
                        // otherwise ClassCastException is thrown; a null callbacks field throws
                        // NullPointerException.
                        Objects.requireNonNull(((VideoLifecycleCallbacksWrapper) this).callbacks);
                    } else {
                        onVideoEnd();
                    }
                } else {
                    onVideoPause();
                }
            } else {
                Objects.requireNonNull(((VideoLifecycleCallbacksWrapper) this).callbacks);
            }
        } else {
            onVideoPlay();
        }
        reply.writeNoException();
        return true;
    }

    public VideoLifecycleCallbacksStub() {
        super("com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
    }
}
