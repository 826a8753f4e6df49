package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport;

/**
 * The local Wise2 tunnel that OpenVPN connects through ("remote 127.0.0.1 <port>"): one client
 * per process, run by the native Wise2 library (Wise2Native) on the written transport config.
 */
public class Wise2Client {

    /**
     * Guarded by the class lock, since every method is synchronized.
     */
    private static boolean running = false;

    private Wise2Client() {
    }

    /**
     * Starts the tunnel on the config file; false when the library refuses it.
     */
    public static synchronized boolean startClient(String confPath) {
        if (running) {
            // A running tunnel is stopped first, so at most one runs per process.
            stopClient();
        }
        // Only a native result of 0 counts as started.
        running = Wise2Native.start(confPath) == 0;
        return running;
    }

    public static synchronized void stopClient() {
        if (running) {
            Wise2Native.stop();
            running = false;
        }
    }

    /**
     * The server address the tunnel last connected to; null before any.
     */
    public static synchronized String getLastIp() {
        return Wise2Native.getLastRemoteAddress();
    }
}
