/*
 * Stand-in for the native Wise2 library (the obfuscating local tunnel, a .so no registry serves
 * and no JVM can load). It reads the transport config Wise2Client hands it and opens the local
 * endpoints OpenVPN is pointed at ("remote 127.0.0.1 <port>"), so that side is really there; it
 * carries no traffic, as no Wise2 server exists here. It remembers the server host it would use.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.FileStorageHelper;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

final class Wise2Native {

    private static final List<Closeable> openEndpoints = new ArrayList<>();
    private static String lastRemoteAddress;

    private Wise2Native() {
    }

    /** 0 when every local endpoint is open, -1 for an unreadable config, -2 for a busy port. */
    static synchronized int start(String confPath) {
        TransportConfig config;
        try {
            JSONObject json = FileStorageHelper.getJsonFromFile(confPath);
            config = new TransportConfig(json);
        } catch (Exception e) {
            return -1;
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try {
            for (TransportConfig.TransportEndpoint endpoint : config.getEndpoints()) {
                if ("udp".equals(endpoint.getProto())) {
                    openEndpoints.add(new DatagramSocket(new InetSocketAddress(loopback, endpoint.getPort())));
                } else {
                    ServerSocket socket = new ServerSocket();
                    socket.bind(new InetSocketAddress(loopback, endpoint.getPort()));
                    openEndpoints.add(socket);
                }
                if (endpoint.getHost() != null) {
                    lastRemoteAddress = endpoint.getHost();
                }
            }
        } catch (IOException e) {
            stop();
            return -2;
        }
        return 0;
    }

    static synchronized void stop() {
        for (Closeable endpoint : openEndpoints) {
            try {
                endpoint.close();
            } catch (IOException ignored) {
            }
        }
        openEndpoints.clear();
    }

    static synchronized String getLastRemoteAddress() {
        return lastRemoteAddress;
    }
}
