// Stands in for an advertising ID service of the device: Google Play services' (IAdvertisingIdService) or Huawei HMS Core's OAID service (OpenDeviceIdentifierService).
package co.ab180.airbridge.stubs.device;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/** Code 1 answers the ID, code 2 the limit-ad-tracking flag as an int; both after the interface token. */
final class AdvertisingIdService extends Binder {
    private final String descriptor;
    private volatile String id;
    private volatile boolean limitAdTracking;

    AdvertisingIdService(String descriptor) {
        this.descriptor = descriptor;
    }

    void set(String id, boolean limitAdTracking) {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2) return super.onTransact(code, data, reply, flags);
        data.enforceInterface(descriptor);
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(id);
        } else {
            reply.writeInt(limitAdTracking ? 1 : 0);
        }
        return true;
    }
}
