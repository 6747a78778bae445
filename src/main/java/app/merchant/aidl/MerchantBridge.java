/*
 * Declares a Binder interface with one remote call plus a client proxy that marshals it. The proxy
 * writes an interface token and three strings into a request parcel, sends transaction code 1 to
 * the remote binder, then rethrows any exception recorded in the reply before reading one string
 * result.
 */
package app.merchant.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/// Binder interface for the MerchantBridge service.
public interface MerchantBridge extends IInterface {
    String requestMerchantData(String event, String logLevel, String message) throws RemoteException;

    /// Binder stub for the [MerchantBridge].
    public static abstract class Stub extends Binder implements MerchantBridge {
        public static int transactionId;

        /// Proxy implementation of [MerchantBridge].
        public static final class Proxy implements MerchantBridge {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final String requestMerchantData(String event, String logLevel, String message) throws RemoteException {
                // Both parcels are taken from the Parcel pool and recycled in the finally block,
                // so they are released even when transact or readException throws; neither may be
                // touched after this method returns.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.valdano.app.external.sdksupport.MerchantBridge");
                    data.writeString(event);
                    data.writeString(logLevel);
                    data.writeString(message);
                    // Transaction code 1 selects requestMerchantData; a false return does not
                    // abort, so the reply is still read.
                    this.remote.transact(1, data, reply, 0);

                    // Must come before readString, because the reply begins with the exception
                    // header that the remote side writes.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
