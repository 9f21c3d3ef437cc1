// Stands in for Huawei HMS Core's channel info service (IPPSChannelInfoService), which holds the Huawei install referrer.
package co.ab180.airbridge.stubs.device;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/** Code 1 answers the channel info JSON string, or null when the device holds none. */
final class ChannelInfoService extends Binder {
    private static final String DESCRIPTOR = "com.huawei.android.hms.ppskit.IPPSChannelInfoService";
    private volatile String channelInfo;

    void set(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) return super.onTransact(code, data, reply, flags);
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        reply.writeString(channelInfo);
        return true;
    }
}
