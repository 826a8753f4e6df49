/*
 * Stand-in for the native IKEv2 daemon library (a .so no registry serves and no JVM can load).
 * It reads the settings IkeV2Controller builds, checks they name a server and EAP credentials,
 * resolves the server and opens the UDP socket an IKE exchange would use; no IKE server exists
 * here, so it negotiates nothing and takes the virtual address from its own pool (10.10.0.0/16,
 * one address per user name). It keeps the tunnel descriptor it is given and closes all on
 * terminate.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntPredicate;

final class Ikev2NativeBackend {

    private static DatagramSocket ikeSocket;
    private static ParcelFileDescriptor tun;
    private static String virtualAddress;

    private Ikev2NativeBackend() {
    }

    private static Map<String, String> parse(String settings) {
        Map<String, String> values = new HashMap<>();
        String prefix = "";
        for (String line : settings.split("\n")) {
            line = line.trim();
            if (line.endsWith("{")) {
                prefix = prefix + line.substring(0, line.length() - 1).trim() + ".";
            } else if (line.equals("}")) {
                int end = prefix.lastIndexOf('.', prefix.length() - 2);
                prefix = end < 0 ? "" : prefix.substring(0, end + 1);
            } else if (line.contains("=")) {
                String key = line.substring(0, line.indexOf('='));
                String value = line.substring(line.indexOf('=') + 1);
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
                }
                values.put(prefix + key, value);
            }
        }
        return values;
    }

    /** 0 on success; -1 incomplete settings, -2 unknown server, -3 socket error. */
    static synchronized int initiate(String settings, IntPredicate protector) {
        Map<String, String> values = parse(settings);
        String server = values.get("connection.server");
        String username = values.get("connection.username");
        if (server == null || server.isEmpty() || username == null || username.isEmpty()
                || values.get("connection.password") == null) {
            return -1;
        }
        int port;
        try {
            port = Integer.parseInt(values.get("connection.port"));
        } catch (NumberFormatException | NullPointerException e) {
            port = 500;
        }
        try {
            InetAddress address = InetAddress.getByName(server);
            terminate();
            ikeSocket = new DatagramSocket();
            ikeSocket.connect(new InetSocketAddress(address, port));
        } catch (UnknownHostException e) {
            return -2;
        } catch (IOException e) {
            return -3;
        }
        int host = (username.hashCode() & 0xFFFF) | 0x0102;
        virtualAddress = "10.10." + ((host >> 8) & 0xFF) + "." + (host & 0xFF);
        return 0;
    }

    static synchronized String getVirtualAddress() {
        return virtualAddress;
    }

    static synchronized String[] getDnsServers() {
        return new String[]{"10.10.0.1"};
    }

    static synchronized void attachTun(int fd) {
        tun = ParcelFileDescriptor.adoptFd(fd);
    }

    static synchronized void networkChanged(boolean disconnected) {
        if (ikeSocket != null && !disconnected) {
            ikeSocket.disconnect();
        }
    }

    static synchronized void terminate() {
        if (ikeSocket != null) {
            ikeSocket.close();
            ikeSocket = null;
        }
        if (tun != null) {
            try {
                tun.close();
            } catch (IOException ignored) {
            }
            tun = null;
        }
    }
}
