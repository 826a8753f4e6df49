package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

/**
 * Status of the VPN service as one code: 1 disabled, 2 connecting, 3 authorization, 4 to 6
 * configuration steps, 7 connected, 8 TUN error, 9 proxy authorization failed, 10 executables not
 * linked, 11 waiting for network. toString is the label shown in the service notification.
 */
public class VpnStatus {

    private final int statusCode;

    public VpnStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The steps between the start of a connect and the connected state.
     */
    public boolean isIntermediateState() {
        // Connected (7) is left out, so it is not intermediate, even though getConnectionProgress
        // gives it 100.
        return statusCode >= 2 && statusCode <= 6;
    }

    /**
     * How far a connect has come, 0 to 100; 0 for every state that is not a connect step.
     */
    public int getConnectionProgress() {
        // Rises by 20 from 10 at code 2 (connecting) to 90 at code 6 (configure routes), then 100
        // at code 7.
        switch (statusCode) {
            case 2:
                return 10;
            case 3:
                return 30;
            case 4:
                return 50;
            case 5:
                return 70;
            case 6:
                return 90;
            case 7:
                return 100;
            default:
                return 0;
        }
    }

    @Override
    public String toString() {
        // Unlisted codes, e.g. 0 or 12, show as "Unknown".
        switch (statusCode) {
            case 1:
                return "Disabled";
            case 2:
                return "Connecting";
            case 3:
                return "Authorization";
            case 4:
                return "Read configuration";
            case 5:
                return "Assign ip";
            case 6:
                return "Configure routes";
            case 7:
                return "Connected";
            case 8:
                return "TUN Error";
            case 9:
                return "Proxy authorization failed";
            case 10:
                return "Executables were not linked";
            case 11:
                return "Waiting for network";
            default:
                return "Unknown";
        }
    }
}
