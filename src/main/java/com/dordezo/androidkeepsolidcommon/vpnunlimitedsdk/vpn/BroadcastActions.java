/*
 * Builds one shared set of broadcast action strings, each prefixed with the package name that
 * VPNUFacade reports, so the actions are specific to the host application. getInstance creates the
 * set on its first call and returns the same object afterward, and every field is final, so the
 * strings never change once built. The constructor reads the package name from the facade, so the
 * facade must be able to supply it before the first getInstance call.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;

/**
 * Provides application broadcast actions.
 */

public class BroadcastActions {
    public final String openVpnStateAction;
    public final String enableVpnConnectionAction;
    public final String disableVpnConnectionAction;
    public final String checkServiceConnectionAction;
    public final String disableOpenVpnConnectionAction;
    public final String statusNotificationAction;
    public final String onNotificationClickAction;
    public final String onStartCommandAction;
    public final String toggleVpnNotificationAction;
    public final String cancelServiceNotificationAction;
    public final String launchDialogAction;

    private static BroadcastActions instance;

    /**
     * Synchronized so that two threads making the first call at the same time cannot each build
     * their own instance.
     */
    public static synchronized BroadcastActions getInstance(){
        if (instance == null){
            instance = new BroadcastActions();
        }

        return instance;
    }

    private BroadcastActions() {
        // Each action is this package name plus a fixed suffix: for a package name p,
        // openVpnStateAction becomes p + ".OpenVpnService.OPEN_VPN_STATE_BROADCAST_ACTION".
        String packageName = VPNUFacade.getInstance().getPackageName();

        openVpnStateAction = packageName + ".OpenVpnService.OPEN_VPN_STATE_BROADCAST_ACTION";
        enableVpnConnectionAction = packageName + ".OpenVpnService.ENABLE_VPN_CONNECTION_BROADCAST_ACTION";
        disableVpnConnectionAction = packageName + ".OpenVpnService.DISABLE_VPN_CONNECTION_BROADCAST_ACTION";
        checkServiceConnectionAction = packageName + ".OpenVpnService.CHECK_SERVICE_CONNECTION_BROADCAST_ACTION";
        disableOpenVpnConnectionAction = packageName + ".OpenVpnService.DISABLE_OPEN_VPN_CONNECTION_BROADCAST_ACTION";
        statusNotificationAction = packageName + ".VPNUConfigurator.STATUS_NOTIFICATION_ACTION";
        onNotificationClickAction = packageName + ".VPNUService.ON_NOTIFICATION_CLICK_ACTION";
        onStartCommandAction = packageName + ".VPNUService.ON_START_COMMAND_BROADCAST_ACTION";
        toggleVpnNotificationAction = packageName + ".VPNUService.TOGGLE_VPN_NOTIFICATION_BUTTON_ACTION";
        cancelServiceNotificationAction = packageName + ".VPNUService.CANCEL_SERVICE_NOTIFICATION_BUTTON_ACTION";
        launchDialogAction = packageName + ".DialogActivity.LAUNCH_INTENT_ACTION";
    }
}
