// Stands in for an app store's install referrer service: the Play Store's (IGetInstallReferrerService) or Galaxy Store's.
package co.ab180.airbridge.stubs.device;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Code 1 takes a Bundle with the asking app's "package_name" and answers that app's referrer Bundle, or none. */
final class InstallReferrerService extends Binder {
    private final String descriptor;
    private final Map<String, Bundle> referrers = new ConcurrentHashMap<>();

    InstallReferrerService(String descriptor) {
        this.descriptor = descriptor;
    }

    void put(String packageName, Bundle referrer) {
        referrers.put(packageName, referrer);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) return super.onTransact(code, data, reply, flags);
        data.enforceInterface(descriptor);
        Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        Bundle referrer = request == null ? null : referrers.get(request.getString("package_name", ""));
        reply.writeNoException();
        if (referrer == null) {
            reply.writeInt(0);
        } else {
            reply.writeInt(1);
            referrer.writeToParcel(reply, 0);
        }
        return true;
    }
}
