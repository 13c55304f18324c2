package com.android.internal.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the box firmware's usage statistics service ("usagestats"), of which sevencommon
 * calls clearUsageStats alone. Its Stub serves callers in the same process.
 */
public interface IUsageStats extends IInterface {

    void clearUsageStats() throws RemoteException;

    public static abstract class Stub extends Binder implements IUsageStats {

        public static final String DESCRIPTOR = "com.android.internal.app.IUsageStats";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUsageStats asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process gives null here, where generated AIDL stubs return a
            // Proxy.
            return (IUsageStats) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
