/*
 * Wraps a numeric connection status code and gives it a readable name; OpenVpnManagement creates
 * codes 2 to 9 and passes them to its StatusListener.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

class OpenVpnStatusCode {

    private int code;

    public OpenVpnStatusCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        String codeName = "";
        // Codes 2 to 7 come from connection states, 8 from a tunnel open error and 9 from failed
        // proxy authorization; 1, 10 and 11 also have names, and 0 or any unlisted code prints
        // "Unknown".
        switch (code) {
            case 2:
                codeName = "Connecting";
                break;
            case 3:
                codeName = "Authorization";
                break;
            case 4:
                codeName = "Read configuration";
                break;
            case 5:
                codeName = "Assign ip";
                break;
            case 6:
                codeName = "Configure routes";
                break;
            case 7:
                codeName = "Connected";
                break;
            case 9:
                codeName = "Proxy authorization failed";
                break;
            case 8:
                codeName = "TUN Error";
                break;
            case 1:
                codeName = "Disabled";
                break;
            case 11:
                codeName = "Waiting for network";
                break;
            case 10:
                codeName = "Executables were not linked";
                break;
            default:
                codeName = "Unknown";
        }
        return codeName;
    }

}
