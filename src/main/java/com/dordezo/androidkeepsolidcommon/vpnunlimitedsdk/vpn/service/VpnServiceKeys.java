/*
 * Holds the string keys for VPN service intents and broadcasts: four come from the
 * BroadcastActions instance and two are fixed literals.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.BroadcastActions;

public class VpnServiceKeys {
    /**
     * Read once, when this class is initialized; a later change to the BroadcastActions field does
     * not reach this copy.
     */
    public static String disableConnectionKey = BroadcastActions.getInstance().disableVpnConnectionAction;
    public static String checkConnectionKey = BroadcastActions.getInstance().checkServiceConnectionAction;
    public static String lastProtoTypeKey = "VPN_LAST_PROTO_TYPE_KEY";
    public static String enableConnectionKey = BroadcastActions.getInstance().enableVpnConnectionAction;
    public static String statusBroadcastKey = "VPN_STATE_BROADCAST_STATUS_KEY";
    public static String stateKey = BroadcastActions.getInstance().openVpnStateAction;
}
