package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;

/**
 * Binder interface for driving the VPN service from another process; transaction codes 1 to 10
 * follow the order the proxy and onTransact use, so both sides must agree on them.
 */
public interface RemoteVPNUService extends IInterface {
    void clearConfiguration() throws RemoteException;

    int disableVPN() throws RemoteException;

    int enableVPN() throws RemoteException;

    int getStatus() throws RemoteException;

    String getStatusMessage() throws RemoteException;

    boolean isConfigurationSetupCompleted() throws RemoteException;

    boolean isVpnEnabled() throws RemoteException;

    void notifyTrustedNetworksListChanged() throws RemoteException;

    void setReconnectMode(VPNUReconnectMode vPNUReconnectMode) throws RemoteException;

    int setConfiguration(VpnConfiguration vpnConfiguration) throws RemoteException;

    abstract class RemoteVPNUServiceStub extends Binder implements RemoteVPNUService {
        /**
         * Written as the interface token by every proxy call and checked by enforceInterface on
         * the receiving side, so the string must match exactly in both processes.
         */
        private static final String DESCRIPTOR = "com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.IRemoteVPNUService";

        private static class RemoteVPNUServiceProxy implements RemoteVPNUService {
            /**
             * Used only when transact returns false, meaning the remote side did not handle the
             * code; stays null unless something assigns it.
             */
            public static RemoteVPNUService defaultImpl;
            private IBinder remote;

            RemoteVPNUServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int setConfiguration(VpnConfiguration vpnConfiguration) throws RemoteException {
                // Request and reply parcels come from the pool and are recycled in finally, reply
                // first, even when a call throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                int i;
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // A leading int flag of 1 or 0 tells the receiver whether a configuration
                    // object follows; onTransact reads the same flag before calling CREATOR.
                    if (vpnConfiguration != null) {
                        obtain.writeInt(1);
                        vpnConfiguration.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // When transact is not handled and a default implementation exists, the call
                    // is delegated to it; otherwise the reply is read, and readException rethrows
                    // any exception the remote side wrote.
                    if (!(this.remote.transact(1, obtain, obtain2, 0) || RemoteVPNUServiceStub.getDefaultImpl() == null)) {
                        i = RemoteVPNUServiceStub.getDefaultImpl().setConfiguration(vpnConfiguration);
                        return i;
                    }
                    obtain2.readException();
                    i = obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return i;
            }

            @Override
            public void clearConfiguration() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // Same test as the value-returning calls, inverted: a handled transaction, or
                    // no default implementation, only checks the reply for an exception.
                    if (this.remote.transact(2, obtain, obtain2, 0) || RemoteVPNUServiceStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    }
                    RemoteVPNUServiceStub.getDefaultImpl().clearConfiguration();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isConfigurationSetupCompleted() throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(3, obtain, obtain2, 0) && RemoteVPNUServiceStub.getDefaultImpl() != null) {
                        z = RemoteVPNUServiceStub.getDefaultImpl().isConfigurationSetupCompleted();
                        return z;
                    }
                    obtain2.readException();
                    // Booleans travel as an int, where any non-zero value means true, matching the
                    // 1 or 0 written in onTransact.
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int enableVPN() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                int i;
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(4, obtain, obtain2, 0) && RemoteVPNUServiceStub.getDefaultImpl() != null) {
                        i = RemoteVPNUServiceStub.getDefaultImpl().enableVPN();
                        return i;
                    }
                    obtain2.readException();
                    i = obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return i;
            }

            @Override
            public int disableVPN() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                int i;
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(5, obtain, obtain2, 0) && RemoteVPNUServiceStub.getDefaultImpl() != null) {
                        i = RemoteVPNUServiceStub.getDefaultImpl().disableVPN();
                        return i;
                    }
                    obtain2.readException();
                    i = obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return i;
            }

            @Override
            public boolean isVpnEnabled() throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(6, obtain, obtain2, 0) && RemoteVPNUServiceStub.getDefaultImpl() != null) {
                        z = RemoteVPNUServiceStub.getDefaultImpl().isVpnEnabled();
                        return z;
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                int i;
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(7, obtain, obtain2, 0) && RemoteVPNUServiceStub.getDefaultImpl() != null) {
                        i = RemoteVPNUServiceStub.getDefaultImpl().getStatus();
                        return i;
                    }
                    obtain2.readException();
                    i = obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return i;
            }

            @Override
            public String getStatusMessage() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                String str;
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(8, obtain, obtain2, 0) && RemoteVPNUServiceStub.getDefaultImpl() != null) {
                        str = RemoteVPNUServiceStub.getDefaultImpl().getStatusMessage();
                        return str;
                    }
                    obtain2.readException();
                    // The string read here may be null if the service returned null.
                    str = obtain2.readString();
                    return str;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void setReconnectMode(VPNUReconnectMode vPNUReconnectMode) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // Same presence flag as setConfiguration: 0 makes the service receive null.
                    if (vPNUReconnectMode != null) {
                        obtain.writeInt(1);
                        vPNUReconnectMode.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (this.remote.transact(9, obtain, obtain2, 0) || RemoteVPNUServiceStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    }
                    RemoteVPNUServiceStub.getDefaultImpl().setReconnectMode(vPNUReconnectMode);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void notifyTrustedNetworksListChanged() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (this.remote.transact(10, obtain, obtain2, 0) || RemoteVPNUServiceStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    }
                    RemoteVPNUServiceStub.getDefaultImpl().notifyTrustedNetworksListChanged();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public RemoteVPNUServiceStub() {
            // Registers this object under the descriptor so asInterface in the same process gets
            // it back directly instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when it implements this interface, and
         * otherwise a proxy that marshals every call through transact.
         */
        public static RemoteVPNUService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof RemoteVPNUService)) ? new RemoteVPNUServiceProxy(iBinder) : (RemoteVPNUService) queryLocalInterface;
        }

        public static RemoteVPNUService getDefaultImpl() {
            return RemoteVPNUServiceProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // 1598968902 is the interface transaction: reply with the descriptor
            if (i != 1598968902) {
                VpnConfiguration vpnConfiguration;
                VPNUReconnectMode reconnectMode;
                // Each case checks the token, reads arguments in the order the proxy wrote them,
                // then writes "no exception" before any result, which is the order the proxy reads
                // them back.
                switch (i) {
                    case 1:
                        parcel.enforceInterface(DESCRIPTOR);
                        vpnConfiguration = parcel.readInt() != 0 ? VpnConfiguration.CREATOR.createFromParcel(parcel) : null;
                        i2 = setConfiguration(vpnConfiguration);
                        parcel2.writeNoException();
                        parcel2.writeInt(i2);
                        return true;
                    case 2:
                        parcel.enforceInterface(DESCRIPTOR);
                        clearConfiguration();
                        parcel2.writeNoException();
                        return true;
                    case 3:
                        parcel.enforceInterface(DESCRIPTOR);
                        boolean isConfigurationSetupCompleted = isConfigurationSetupCompleted();
                        parcel2.writeNoException();
                        parcel2.writeInt(isConfigurationSetupCompleted ? 1 : 0);
                        return true;
                    case 4:
                        parcel.enforceInterface(DESCRIPTOR);
                        int enableVPN = enableVPN();
                        parcel2.writeNoException();
                        parcel2.writeInt(enableVPN);
                        return true;
                    case 5:
                        parcel.enforceInterface(DESCRIPTOR);
                        i2 = disableVPN();
                        parcel2.writeNoException();
                        parcel2.writeInt(i2);
                        return true;
                    case 6:
                        parcel.enforceInterface(DESCRIPTOR);
                        boolean isVpnEnabled = isVpnEnabled();
                        parcel2.writeNoException();
                        parcel2.writeInt(isVpnEnabled ? 1 : 0);
                        return true;
                    case 7:
                        parcel.enforceInterface(DESCRIPTOR);
                        i2 = getStatus();
                        parcel2.writeNoException();
                        parcel2.writeInt(i2);
                        return true;
                    case 8:
                        parcel.enforceInterface(DESCRIPTOR);
                        String statusMessage = getStatusMessage();
                        parcel2.writeNoException();
                        parcel2.writeString(statusMessage);
                        return true;
                    case 9:
                        parcel.enforceInterface(DESCRIPTOR);
                        reconnectMode = parcel.readInt() != 0 ? VPNUReconnectMode.CREATOR.createFromParcel(parcel) : null;
                        setReconnectMode(reconnectMode);
                        parcel2.writeNoException();
                        return true;
                    case 10:
                        parcel.enforceInterface(DESCRIPTOR);
                        notifyTrustedNetworksListChanged();
                        parcel2.writeNoException();
                        return true;
                    default:
                        // Unknown codes go to Binder, which returns false, and that makes the
                        // proxy fall back to the default implementation.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            }
            parcel2.writeString(DESCRIPTOR);
            return true;
        }
    }
}
