/*
 * Holds one device entry of an account, built from a JSON object in which missing keys leave the
 * strings null and traffic at 0. The identifier is upper-cased while parsing and is the only field
 * used by equals and hashCode. Two entries for the same device therefore compare equal whatever
 * their name, platform or traffic.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class KSAccountDevice {
    private static final String LOG_TAG = "KSAccountDevice";

    private String identifier;
    private String platform;
    private String name;
    private long traffic;

    public KSAccountDevice(JSONObject accountDeviceJson) throws JSONException {
        LogUtils.prepareJson(accountDeviceJson.toString());
        // Upper-casing makes identifiers that differ only in case match, so "ab12" and "AB12" give
        // equal devices.
        identifier = accountDeviceJson.has("deviceid") ? accountDeviceJson.getString("deviceid").toUpperCase() : null;
        traffic = accountDeviceJson.has("traffic") ? accountDeviceJson.getLong("traffic") : 0;
        name = accountDeviceJson.has("name") ? accountDeviceJson.getString("name") : null;
        platform = accountDeviceJson.has("platform") ? accountDeviceJson.getString("platform") : null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KSAccountDevice))
            return false;

        return ((KSAccountDevice) o).getIdentifier().equals(getIdentifier());
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public long getTraffic() {
        return traffic;
    }

    @Override
    public int hashCode() {
        // Hashes only the identifier, the same field equals compares, so equal devices get equal
        // hash codes.
        return getIdentifier().hashCode();
    }

    /**
     * Changing the identifier changes equals and hashCode, so a device should not be changed this
     * way while it is in a hash set or used as a map key.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTraffic(long traffic) {
        this.traffic = traffic;
    }
}
