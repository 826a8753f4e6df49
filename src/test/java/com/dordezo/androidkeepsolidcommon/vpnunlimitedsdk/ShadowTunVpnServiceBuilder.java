package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The TUN device under Robolectric: the platform builder's string forms need Android's
 * InetAddress.parseNumericAddress and establish() needs the system VPN service. This one records
 * the interface it is given; it hands out no descriptor, as none can be handed over on a JVM
 * (getFd needs java.io opened, detachFd Android's FileDescriptor.getOwnerId$), so establish()
 * answers as the platform does when no interface could be made.
 */
@Implements(VpnService.Builder.class)
public class ShadowTunVpnServiceBuilder {

    /** The last established interface: "address a/n", "route r/n", "dns d" lines. */
    static volatile List<String> lastInterface;

    @RealObject
    private VpnService.Builder realBuilder;
    private final List<String> config = new ArrayList<>();

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        config.add("address " + address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        config.add("route " + address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        config.add("dns " + address);
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        lastInterface = new ArrayList<>(config);
        return null;
    }
}
