/*
 * Defines a Binder contract for controlling a VPN service from another process: configuring it,
 * enabling and disabling it, and querying its state. Callers get an implementation through
 * RemoteVPNUServiceStub.asInterface. It returns the local object when the service is in the same
 * process. Otherwise it returns a proxy that writes each call into a Parcel and sends it with a
 * numbered transaction code. The service side extends the stub, whose onTransact unpacks the
 * Parcel, calls the matching abstract method and writes the result back. Proxy and stub must agree
 * on the descriptor, the code for each method and the order in which values are written and read.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;

public interface RemoteVPNUService extends IInterface {
    void clearConfiguration() throws RemoteException;

    int disableVPN() throws RemoteException;

    int enableVPN() throws RemoteException;

    int getStatus() throws RemoteException;

    String getStatusMessage() throws RemoteException;

    boolean isConfigurationSetupCompleted() throws RemoteException;

    boolean isVpnEnabled() throws RemoteException;

    void notifyTrustedNetworksListChanged() throws RemoteException;

    void setReconnectMode(VPNUReconnectMode reconnectMode) throws RemoteException;

    int setConfiguration(VpnConfiguration vpnConfiguration) throws RemoteException;

    /**
     * Service-side base class: a concrete subclass supplies the ten interface methods, and
     * incoming transactions are routed to them by onTransact.
     */
    abstract class RemoteVPNUServiceStub extends Binder implements RemoteVPNUService {
        /**
         * Token written at the start of every request and checked by enforceInterface on the
         * receiving side; both processes must use the identical string, and it is also the reply
         * to the interface transaction.
         */
        private static final String DESCRIPTOR = "com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.IRemoteVPNUService";

        /**
         * Client-side marshaller used when the binder belongs to another process. Every method
         * follows one pattern: obtain two Parcels, write the token and arguments, call transact
         * with flags 0 so it waits for the reply, then read the exception marker followed by the
         * result, recycling both Parcels in finally.
         */
        private static class RemoteVPNUServiceProxy implements RemoteVPNUService {
            /**
             * Fallback used only when transact returns false; when it is null the proxy goes on to
             * read the reply instead.
             */
            public static RemoteVPNUService defaultImpl;
            /**
             * Binder of the remote stub; every transaction is sent through it.
             */
            private IBinder remote;

            RemoteVPNUServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int setConfiguration(VpnConfiguration vpnConfiguration) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Nullable argument encoding: a leading 1 means a VpnConfiguration follows and
                    // 0 means null, and case 1 in onTransact reads the same int to decide whether
                    // to call CREATOR. For a null argument the request holds just the token and a
                    // single 0.
                    if (vpnConfiguration != null) {
                        data.writeInt(1);
                        vpnConfiguration.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Written in negated form: the default implementation handles the call only
                    // when transact returns false and getDefaultImpl() is non-null; in every other
                    // case the reply is read.
                    if (!(this.remote.transact(1, data, reply, 0) || RemoteVPNUServiceStub.getDefaultImpl() == null)) {
                        result = RemoteVPNUServiceStub.getDefaultImpl().setConfiguration(vpnConfiguration);
                        return result;
                    }
                    // Must come before readInt because the stub writes the no-exception marker
                    // ahead of the result; if the service wrote an exception instead, it is
                    // rethrown here and no result is read.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void clearConfiguration() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Void call: the reply carries only the exception marker, so readException is
                    // the whole check of the outcome.
                    if (this.remote.transact(2, data, reply, 0) || RemoteVPNUServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    RemoteVPNUServiceStub.getDefaultImpl().clearConfiguration();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConfigurationSetupCompleted() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same fallback rule as setConfiguration, written without the negation.
                    if (!this.remote.transact(3, data, reply, 0) && RemoteVPNUServiceStub.getDefaultImpl() != null) {
                        result = RemoteVPNUServiceStub.getDefaultImpl().isConfigurationSetupCompleted();
                        return result;
                    }
                    reply.readException();
                    // Booleans travel as ints: the stub writes 1 or 0, any nonzero value reads as
                    // true, and a 0 leaves result false.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int enableVPN() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 4 must match case 4 in onTransact; the int the service returns is
                    // passed through unchanged.
                    if (!this.remote.transact(4, data, reply, 0) && RemoteVPNUServiceStub.getDefaultImpl() != null) {
                        result = RemoteVPNUServiceStub.getDefaultImpl().enableVPN();
                        return result;
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int disableVPN() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(5, data, reply, 0) && RemoteVPNUServiceStub.getDefaultImpl() != null) {
                        result = RemoteVPNUServiceStub.getDefaultImpl().disableVPN();
                        return result;
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isVpnEnabled() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(6, data, reply, 0) && RemoteVPNUServiceStub.getDefaultImpl() != null) {
                        result = RemoteVPNUServiceStub.getDefaultImpl().isVpnEnabled();
                        return result;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(7, data, reply, 0) && RemoteVPNUServiceStub.getDefaultImpl() != null) {
                        result = RemoteVPNUServiceStub.getDefaultImpl().getStatus();
                        return result;
                    }
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getStatusMessage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(8, data, reply, 0) && RemoteVPNUServiceStub.getDefaultImpl() != null) {
                        result = RemoteVPNUServiceStub.getDefaultImpl().getStatusMessage();
                        return result;
                    }
                    reply.readException();
                    // readString gives back null when the stub wrote a null message.
                    result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setReconnectMode(VPNUReconnectMode reconnectMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same 1 or 0 null marker as setConfiguration, matched by case 9 in
                    // onTransact.
                    if (reconnectMode != null) {
                        data.writeInt(1);
                        reconnectMode.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.remote.transact(9, data, reply, 0) || RemoteVPNUServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    RemoteVPNUServiceStub.getDefaultImpl().setReconnectMode(reconnectMode);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyTrustedNetworksListChanged() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 10 carries nothing beyond the token, yet the call still waits for the
                    // reply because flags is 0.
                    if (this.remote.transact(10, data, reply, 0) || RemoteVPNUServiceStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    RemoteVPNUServiceStub.getDefaultImpl().notifyTrustedNetworksListChanged();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * attachInterface records this object under DESCRIPTOR so that queryLocalInterface on this
         * binder returns it; without this, callers in the same process would always get a proxy.
         */
        public RemoteVPNUServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a raw binder, such as one from a service connection, into the interface, and
         * null yields null. For a stub in this process, queryLocalInterface returns that stub and
         * calls go straight to it. For a binder from another process it returns null and the
         * binder is wrapped in a new RemoteVPNUServiceProxy.
         */
        public static RemoteVPNUService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof RemoteVPNUService)) ? new RemoteVPNUServiceProxy(binder) : (RemoteVPNUService) localInterface;
        }

        /**
         * Returns the proxy's static fallback, which is shared by every proxy instance in the
         * process.
         */
        public static RemoteVPNUService getDefaultImpl() {
            return RemoteVPNUServiceProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Service-side dispatcher for each incoming remote call. Each case checks the token, reads
         * arguments in the order the proxy wrote them and calls the subclass method. It then
         * writes the no-exception marker before any result, so the proxy's readException followed
         * by its read lines up.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // the interface transaction: reply with the descriptor
            if (code != IBinder.INTERFACE_TRANSACTION) {
                VpnConfiguration vpnConfiguration;
                VPNUReconnectMode reconnectMode;
                int result;
                switch (code) {
                    case 1:
                        // enforceInterface throws SecurityException when the request's token is
                        // not DESCRIPTOR, so a mismatched caller never reaches setConfiguration.
                        data.enforceInterface(DESCRIPTOR);
                        // Mirrors the proxy's marker: for data holding the token, 1 and the
                        // configuration fields, CREATOR rebuilds a VpnConfiguration; for the token
                        // followed by 0 the method receives null.
                        vpnConfiguration = data.readInt() != 0 ? VpnConfiguration.CREATOR.createFromParcel(data) : null;
                        result = setConfiguration(vpnConfiguration);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        clearConfiguration();
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        boolean isConfigurationSetupCompleted = isConfigurationSetupCompleted();
                        reply.writeNoException();
                        // Encoded as 1 or 0; the proxy decodes any nonzero int as true.
                        reply.writeInt(isConfigurationSetupCompleted ? 1 : 0);
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        int enableVPN = enableVPN();
                        reply.writeNoException();
                        reply.writeInt(enableVPN);
                        return true;
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        result = disableVPN();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 6:
                        data.enforceInterface(DESCRIPTOR);
                        boolean isVpnEnabled = isVpnEnabled();
                        reply.writeNoException();
                        reply.writeInt(isVpnEnabled ? 1 : 0);
                        return true;
                    case 7:
                        data.enforceInterface(DESCRIPTOR);
                        result = getStatus();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 8:
                        data.enforceInterface(DESCRIPTOR);
                        String statusMessage = getStatusMessage();
                        reply.writeNoException();
                        reply.writeString(statusMessage);
                        return true;
                    case 9:
                        data.enforceInterface(DESCRIPTOR);
                        reconnectMode = data.readInt() != 0 ? VPNUReconnectMode.CREATOR.createFromParcel(data) : null;
                        setReconnectMode(reconnectMode);
                        reply.writeNoException();
                        return true;
                    case 10:
                        data.enforceInterface(DESCRIPTOR);
                        notifyTrustedNetworksListChanged();
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes other than the interface transaction and 1 to 10 go to
                        // Binder.onTransact.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }
    }
}
