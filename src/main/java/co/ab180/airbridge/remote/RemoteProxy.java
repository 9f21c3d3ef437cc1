package co.ab180.airbridge.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Client side of a Binder interface: holds the remote binder and its descriptor, starts each
 * request parcel with the descriptor token and sends it synchronously.
 */
public abstract class RemoteProxy implements IInterface {
    private final IBinder remote;
    private final String interfaceDescriptor;

    protected RemoteProxy(IBinder remote, String interfaceDescriptor) {
        this.remote = remote;
        this.interfaceDescriptor = interfaceDescriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        // Written first so the receiving stub's enforceInterface check passes.
        parcel.writeInterfaceToken(interfaceDescriptor);
        return parcel;
    }

    protected Parcel transact(int code, Parcel data) throws Exception {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 waits for the reply; readException rethrows an exception the remote side
            // wrote.
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (Exception e) {
            reply.recycle();
            throw e;
        } finally {
            // The request parcel is recycled in every case; a returned reply belongs to the
            // caller, who must recycle it.
            data.recycle();
        }
    }
}
