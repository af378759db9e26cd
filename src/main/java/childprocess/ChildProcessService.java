/*
 * Defines a Binder interface for a child process service, with a stub that unpacks incoming
 * transactions and dispatches them to abstract methods, and a proxy that packs the same calls into
 * parcels for a remote binder. Each method has a fixed transaction code from 1 to 7 that both
 * sides share, and the proxy must write arguments in exactly the order the stub reads them. Only
 * hasFeature and getApplicationInfo wait for a reply; the other five calls send a data parcel with
 * no reply parcel.
 */
package childprocess;

import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface ChildProcessService extends IInterface {
    /**
     * Server side: subclasses implement the interface methods, and onTransact turns each incoming
     * parcel into one call on them.
     */
    abstract class ChildProcessServiceStub extends Binder implements ChildProcessService {

        public static final int CODE_NONE = IBinder.FIRST_CALL_TRANSACTION - 1;

        public ChildProcessServiceStub() {
            // Registering the descriptor lets queryLocalInterface with the same string return this
            // object, so callers in the same process can use it directly instead of going through
            // a proxy.
            attachInterface(this, "org.chromium.base.process_launcher.IChildProcessService");
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String feature;
            boolean result;
            if (code >= 1 && code <= 16777215) {
                // Every call code in this range must start with the interface token the proxy
                // writes; a parcel with a different token makes enforceInterface throw before any
                // argument is read.
                data.enforceInterface("org.chromium.base.process_launcher.IChildProcessService");
            }
            // Interface transaction: answer with the descriptor
            if (code == 1598968902) {
                reply.writeString("org.chromium.base.process_launcher.IChildProcessService");
                return true;
            }
            switch (code) {
                case 1:
                    feature = data.readString();
                    result = hasFeature(feature);
                    // writeNoException comes before the value because the proxy's readException
                    // consumes that header first and then reads the int; true travels as 1 and
                    // false as 0.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                case 2:
                    ApplicationInfo info = getApplicationInfo();
                    reply.writeNoException();
                    // A leading int flags presence: 0 means null and nothing follows, 1 means the
                    // ApplicationInfo fields follow, which is what the proxy checks before calling
                    // the creator.
                    if (info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                case 3:
                    // Reads must follow the proxy's write order exactly (presence flag and bundle,
                    // parent binder, binder list, last binder), otherwise later fields would be
                    // read from the wrong bytes.
                    Bundle bundle = data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null;
                    TextBuilders parent = null;
                    IBinder parentBinder = data.readStrongBinder();
                    if (parentBinder != null) {
                        // If the parent binder lives in this process, queryLocalInterface returns
                        // the local object and it is used as is; otherwise the binder is wrapped
                        // in a proxy so calls cross processes. A null binder leaves parent null.
                        IInterface localInterface = parentBinder.queryLocalInterface("org.chromium.base.process_launcher.IParentProcess");
                        if (localInterface != null && localInterface instanceof TextBuilders) {
                            parent = (TextBuilders) localInterface;
                        } else {
                            parent = new TextBuilders.Stub.Proxy(parentBinder);
                        }
                    }
                    ArrayList<IBinder> binders = data.createBinderArrayList();
                    IBinder binder = data.readStrongBinder();
                    // Cases 3 to 7 write nothing to reply, matching the proxy, which sends these
                    // calls with a null reply parcel.
                    runProcess(bundle, parent, binders, binder);
                    break;
                case 4:
                    kill();
                    break;
                case 5:
                    int priority = data.readInt();
                    setPriority(priority);
                    break;
                case 6:
                    stop();
                    break;
                case 7:
                    Bundle arguments = data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null;
                    setArguments(arguments);
                    break;
                default:
                    // Codes outside 1 to 7 go to Binder's own handling, and its result is returned
                    // unchanged.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Client side: wraps a remote binder, and each method writes the interface token and its
         * arguments, calls transact with its code, and recycles every obtained parcel in finally
         * even when transact throws.
         */
        public static final class ChildProcessServiceProxy implements ChildProcessService {
            public IBinder remote;

            public ChildProcessServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final void runProcess(Bundle bundle, TextBuilders parent, List<IBinder> binders, IBinder binder) throws RemoteException
            {
                Parcel local = Parcel.obtain();
                try {
                    local.writeInterfaceToken("org.chromium.base.process_launcher.IChildProcessService");
                    // A null bundle is sent as a single 0; for example runProcess(null, ...)
                    // writes the token, then 0, then the parent binder, and the stub rebuilds a
                    // null bundle.
                    if (bundle != null) {
                        local.writeInt(1);
                        bundle.writeToParcel(local, 0);
                    } else {
                        local.writeInt(0);
                    }
                    // A null parent is written as a null binder, which the stub reads back as a
                    // null parent.
                    local.writeStrongInterface(parent);
                    local.writeBinderList(binders);
                    local.writeStrongBinder(binder);
                    // With a null reply parcel this returns without any result or remote exception
                    // from the service.
                    remote.transact(3, local, null, 1);
                } finally {
                    local.recycle();
                }

            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void setArguments(Bundle bundle) throws RemoteException
            {
                Parcel aux = Parcel.obtain();
                try {
                    aux.writeInterfaceToken("org.chromium.base.process_launcher.IChildProcessService");
                    if (bundle != null) {
                        aux.writeInt(1);
                        bundle.writeToParcel(aux, 0);
                    } else {
                        aux.writeInt(0);
                    }
                    // Same null-bundle encoding as runProcess, read back by stub case 7.
                    remote.transact(7, aux, null, 1);
                }
                finally {
                    aux.recycle();
                }
            }

            @Override
            public final ApplicationInfo getApplicationInfo() throws RemoteException
            {
                Parcel proxyObject = Parcel.obtain();
                Parcel mirrorObject = Parcel.obtain();
                try {
                    proxyObject.writeInterfaceToken("org.chromium.base.process_launcher.IChildProcessService");
                    remote.transact(2, proxyObject, mirrorObject, 0);
                    // readException rethrows an exception the service side reported in the reply
                    // header; on success the presence flag follows.
                    mirrorObject.readException();
                    return mirrorObject.readInt() == 0 ? null : (ApplicationInfo) ApplicationInfo.CREATOR.createFromParcel(mirrorObject);
                } finally {
                    // Both parcels are recycled in finally, so a failing transact does not leak
                    // them.
                    mirrorObject.recycle();
                    proxyObject.recycle();
                }
            }

            @Override
            public final void stop() throws RemoteException
            {
                Parcel aux = Parcel.obtain();
                try {
                    aux.writeInterfaceToken("org.chromium.base.process_launcher.IChildProcessService");
                    remote.transact(6, aux, null, 1);
                } finally {
                    aux.recycle();
                }
            }

            @Override
            public final boolean hasFeature(String feature) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try  {
                    data.writeInterfaceToken("org.chromium.base.process_launcher.IChildProcessService");
                    data.writeString(feature);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    // Any nonzero int counts as true, though the stub only writes 1 or 0.
                    return result != 0 ? true : false;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setPriority(int priority) throws RemoteException
            {
                Parcel mirrorObject = Parcel.obtain();
                try {
                    mirrorObject.writeInterfaceToken("org.chromium.base.process_launcher.IChildProcessService");
                    mirrorObject.writeInt(priority);
                    // The priority int is passed through unchanged; the stub reads it with readInt
                    // and hands it to setPriority with no range check on either side.
                    remote.transact(5, mirrorObject, null, 1);
                } finally {
                    mirrorObject.recycle();
                }
            }

            @Override
            public final void kill() throws RemoteException
            {
                Parcel local = Parcel.obtain();
                try  {
                    local.writeInterfaceToken("org.chromium.base.process_launcher.IChildProcessService");
                    // Like stop, only the token is sent: kill carries no arguments and gets no
                    // reply.
                    remote.transact(4, local, null, 1);
                }
                finally {
                    local.recycle();
                }
            }
        }
    }

    /**
     * The stub maps codes 1 to 7 to hasFeature, getApplicationInfo, runProcess, kill, setPriority,
     * stop and setArguments in that order, and the proxy uses the same codes.
     */
    void runProcess(Bundle bundle, TextBuilders parent, List<IBinder> binders, IBinder binder) throws RemoteException;

    void setArguments(Bundle bundle) throws RemoteException;

    ApplicationInfo getApplicationInfo() throws RemoteException;

    void stop() throws RemoteException;

    boolean hasFeature(String feature) throws RemoteException;

    void setPriority(int priority) throws RemoteException;

    void kill() throws RemoteException;
}
