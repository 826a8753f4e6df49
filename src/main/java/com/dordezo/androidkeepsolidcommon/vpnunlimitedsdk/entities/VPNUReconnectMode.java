package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * When the service turns the VPN back on after a network change. Stored as its int value; an unset
 * preference reads as 0 and counts as ALWAYS, the mode that wants the VPN on every connection.
 */
public enum VPNUReconnectMode implements Parcelable {
    /**
     * The int values are the stored form; changing one changes how saved preferences are read.
     */
    OFF(1, "off"),
    ALWAYS(2, "always"),
    WIFI(3, "wifi"),
    WIFI_UNPROTECTED(4, "wifi_unprotected"),
    MOBILE(5, "mobile");

    private final int intVal;
    private final String stringName;

    VPNUReconnectMode(int intVal, String stringName) {
        this.intVal = intVal;
        this.stringName = stringName;
    }

    public int getIntVal() {
        return intVal;
    }

    public String getStringName() {
        return stringName;
    }

    public static VPNUReconnectMode fromInt(int value) {
        for (VPNUReconnectMode mode : values()) {
            if (mode.intVal == value) {
                return mode;
            }
        }
        // Any unknown value falls back to ALWAYS, e.g. fromInt(0) and fromInt(9) both give ALWAYS.
        return ALWAYS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only intVal is written and createFromParcel maps it back through fromInt, so the codes 1
        // to 5 must stay unique.
        dest.writeInt(intVal);
    }

    public static final Creator<VPNUReconnectMode> CREATOR = new Creator<VPNUReconnectMode>() {
        @Override
        public VPNUReconnectMode createFromParcel(Parcel in) {
            return fromInt(in.readInt());
        }

        @Override
        public VPNUReconnectMode[] newArray(int size) {
            return new VPNUReconnectMode[size];
        }
    };
}
