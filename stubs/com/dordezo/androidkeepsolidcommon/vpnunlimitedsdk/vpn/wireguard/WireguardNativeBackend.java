/*
 * Stand-in for the native WireGuard backend library (a .so no registry serves and no JVM can
 * load). It takes the tunnel descriptor and the key=value settings WireGuardController builds,
 * checks the keys and the peer, and opens the UDP socket to the peer's endpoint that the tunnel
 * would use; no WireGuard peer exists here, so no handshake takes place. turnOff closes both.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntPredicate;

final class WireguardNativeBackend {

    private static final Map<Integer, DatagramSocket> sockets = new HashMap<>();
    private static final Map<Integer, ParcelFileDescriptor> tuns = new HashMap<>();
    private static int nextHandle = 1;

    private WireguardNativeBackend() {
    }

    /** A handle of 0 or more; -1 bad settings, -2 no peer endpoint, -3 socket error. */
    static synchronized int turnOn(String interfaceName, int tunFd, String settings, IntPredicate protector) {
        String privateKey = null, publicKey = null, endpoint = null;
        for (String line : settings.split("\n")) {
            int eq = line.indexOf('=');
            if (eq < 0) continue;
            String key = line.substring(0, eq);
            String value = line.substring(eq + 1);
            if (key.equals("private_key")) privateKey = value;
            else if (key.equals("public_key")) publicKey = value;
            else if (key.equals("endpoint")) endpoint = value;
        }
        if (privateKey == null || !privateKey.matches("[0-9a-f]{64}") || publicKey == null || !publicKey.matches("[0-9a-f]{64}")) {
            return -1;
        }
        if (endpoint == null || endpoint.lastIndexOf(':') <= 0) {
            return -2;
        }
        try {
            DatagramSocket socket = new DatagramSocket();
            socket.connect(new InetSocketAddress(endpoint.substring(0, endpoint.lastIndexOf(':')),
                    Integer.parseInt(endpoint.substring(endpoint.lastIndexOf(':') + 1))));
            int handle = nextHandle++;
            sockets.put(handle, socket);
            tuns.put(handle, ParcelFileDescriptor.adoptFd(tunFd));
            return handle;
        } catch (IOException | NumberFormatException e) {
            return -3;
        }
    }

    static synchronized void turnOff(int handle) {
        DatagramSocket socket = sockets.remove(handle);
        if (socket != null) socket.close();
        ParcelFileDescriptor tun = tuns.remove(handle);
        if (tun != null) {
            try {
                tun.close();
            } catch (IOException ignored) {
            }
        }
    }
}
