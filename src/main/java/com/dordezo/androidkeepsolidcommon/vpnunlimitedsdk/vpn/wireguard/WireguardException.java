package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard;

/**
 * A WireGuard configuration that cannot be used.
 */
public class WireguardException extends Exception {
    /**
     * The message names the field or section that failed.
     */
    public WireguardException(String message) {
        super(message);
    }
}
