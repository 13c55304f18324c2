package com.android.internal.boxusagestats;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the box firmware's key and video usage statistics service
 * ("box_usagestats_service"), with the two clears that sevencommon calls. Its Stub serves callers
 * in the same process.
 */
public interface IBoxUsageStatsService extends IInterface {

    void clearKeyUsageStats() throws RemoteException;

    void clearVideoUsageStats() throws RemoteException;

    public static abstract class Stub extends Binder implements IBoxUsageStatsService {

        public static final String DESCRIPTOR = "com.android.internal.boxusagestats.IBoxUsageStatsService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBoxUsageStatsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process gives null here, where generated AIDL stubs return a
            // Proxy.
            return (IBoxUsageStatsService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
