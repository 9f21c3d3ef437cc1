/*
 * Server side of a Binder interface: registers itself under a descriptor and routes incoming
 * calls, passing framework codes to Binder and checking the token before subclass handling.
 */
package co.ab180.airbridge.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {
    protected RemoteStub(String interfaceDescriptor) {
        // Makes queryLocalInterface return this object for the same descriptor.
        attachInterface(this, interfaceDescriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean handleFrameworkTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Framework codes above LAST_CALL_TRANSACTION, such as interface queries, go to Binder; a
        // user code like FIRST_CALL_TRANSACTION has its token checked and returns false so
        // handleTransaction runs.
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        } else {
            // Throws SecurityException when the token differs from the registered descriptor.
            data.enforceInterface(getInterfaceDescriptor());
            return false;
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (handleFrameworkTransaction(code, data, reply, flags)) {
            return true;
        }
        return handleTransaction(code, data, reply, flags);
    }

    protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // By default every user code is reported as not handled.
        return false;
    }
}
