// Stand-in for the Google Mobile Ads SDK's obfuscated AIDL stub base (BaseStub; not served by any
// registry): checks the interface token and hands each transaction to R3.
package y4;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class jc extends Binder implements IInterface {
    public jc(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return R3(code, data, reply);
    }

    /** dispatchTransaction: false for an unknown code. */
    public boolean R3(int code, Parcel data, Parcel reply) throws RemoteException {
        return false;
    }
}
