package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of M3U8ToMp4Service (process ":m3u8"): convert remuxes the HLS playlist
 * inPath into the MP4 file outPath and answers 0 on success, else an error code. Written as the
 * AIDL compiler writes it: Stub is the service side, Stub.Proxy the client side of another process.
 */
public interface IM3U8AidlInterface extends IInterface {
    String DESCRIPTOR = "alook.browser.aidl.IM3U8AidlInterface";

    int convert(String inPath, String outPath) throws RemoteException;

    abstract class Stub extends Binder implements IM3U8AidlInterface {
        static final int TRANSACTION_convert = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_convert) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int result = convert(data.readString(), data.readString());
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        public static class Proxy implements IM3U8AidlInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int convert(String inPath, String outPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(inPath);
                    data.writeString(outPath);
                    remote.transact(TRANSACTION_convert, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
