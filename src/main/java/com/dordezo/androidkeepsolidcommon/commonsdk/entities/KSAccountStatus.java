/*
 * Parses an account status JSON into the real location, the VPN (virtual) location, module flags,
 * timestamps, a protocol list and a trial flag. Opt lookups are used so that a missing section
 * leaves its fields at their defaults. Whether a VPN is active depends only on whether the
 * virtual_location object is present. getSecondsLeft derives the remaining time by subtracting the
 * current timestamp from the expiry timestamp and clamping at zero, and isExpired and
 * isLifetimeSubscription both build on it.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.DateComponents;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KSAccountStatus {
    private static final String LOG_TAG = "KSAccountStatus";

    private List<String> availableProtocol;
    private KSLocationCoordinate2D coordinates;
    private String city;
    private String country;
    private boolean expired;
    private boolean firewallAvailable;
    private boolean rotatorAvailable;
    private long currentDate;
    private long expiredDate;
    private long offlineLimitSeconds;
    private String realIP;
    private String serverIP;
    private boolean trialPeriod;

    private String currentRegion;

    private boolean vpnActive;
    private String timeLeftString;
    private KSLocationCoordinate2D virtualCoordinates;
    private String vpnRegionDescription;

    public KSAccountStatus(JSONObject accountStatusDict) {
        // parse real location dict
        JSONObject realLocationDict = accountStatusDict.optJSONObject("real_location");
        // Without real_location, coordinates, IP, country and city all stay null.
        if (realLocationDict != null) {
            coordinates = new KSLocationCoordinate2D(realLocationDict.optJSONObject("coordinates"));
            // The null fallback is returned when the key is missing, so a missing value stays null
            // instead of becoming an empty string.
            realIP = realLocationDict.optString("ip", null);
            country = realLocationDict.optString("country", null);
            city = realLocationDict.optString("city", null);
        }

        // parse virtual location dict
        JSONObject virtualLocationDict = accountStatusDict.optJSONObject("virtual_location");
        // The object's presence alone sets vpnActive, even when its fields are empty.
        vpnActive = virtualLocationDict != null;
        if (virtualLocationDict != null) {
            virtualCoordinates = new KSLocationCoordinate2D(virtualLocationDict.optJSONObject("coordinates"));
            serverIP = virtualLocationDict.optString("ip", null);
            // The virtual country is stored as the current region, and the virtual city as the
            // region description.
            currentRegion = virtualLocationDict.optString("country", null);
            vpnRegionDescription = virtualLocationDict.optString("city", null);
        }

        // parse modules dict
        JSONObject modulesDict = accountStatusDict.optJSONObject("modules");
        // Without modules, both flags stay false; with modules but no proto_rotator key, the
        // rotator flag defaults to true.
        if (modulesDict != null) {
            firewallAvailable = modulesDict.optBoolean("firewall", false);
            rotatorAvailable = modulesDict.optBoolean("proto_rotator", true);
        }

        // parse necessary account data
        offlineLimitSeconds = accountStatusDict.optLong("offline_limit_in_seconds", 0);
        expiredDate = accountStatusDict.optLong("expired_timestamp", 0);
        currentDate = accountStatusDict.optLong("today_timestamp", 0);

        parseAvailableProtocols(accountStatusDict);

        trialPeriod = accountStatusDict.optBoolean("trial_period", false);
    }

    private void parseAvailableProtocols(JSONObject accountStatusDict) {
        // The list is created before parsing, so it is empty rather than null when the key is
        // missing; if a JSON error occurs, the entries read before it are kept.
        availableProtocol = new ArrayList<String>();

        try {
            if (accountStatusDict.has("available_protocols")) {
                JSONArray aProtocolsJA = accountStatusDict.getJSONArray("available_protocols");
                for (int i = 0; i < aProtocolsJA.length(); i++) {
                    String availableProtocolName = aProtocolsJA.getString(i);
                    availableProtocol.add(availableProtocolName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<String> getAvailableProtocol() {
        return availableProtocol;
    }

    public String getCity() {
        return city;
    }

    public KSLocationCoordinate2D getCoordinates() {
        return coordinates;
    }

    public String getCountry() {
        return country;
    }

    public long getCurrentDate() {
        return currentDate;
    }

    public String getCurrentRegion() {
        return currentRegion;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    public long getOfflineLimitSeconds() {
        return offlineLimitSeconds;
    }

    public String getRealIP() {
        return realIP;
    }

    public long getSecondsLeft() {
        // For example, an expiry of 1000 and a current time of 400 give 600; an expiry earlier
        // than the current time gives 0 instead of a negative count.
        long difference = expiredDate - currentDate;

        return difference < 0 ? 0 : difference;
    }

    public String getServerIP() {
        return serverIP;
    }

    public String getTimeLeftString() {
        return timeLeftString;
    }

    public KSLocationCoordinate2D getVirtualCoordinates() {
        return virtualCoordinates;
    }

    public String getVpnRegionDescription() {
        return vpnRegionDescription;
    }

    public boolean isExpired() {
        // True whenever no seconds are left, including when both timestamps were missing.
        return (getSecondsLeft() <= 0);
    }

    public boolean isFirewallAvailable() {
        return firewallAvailable;
    }

    /**
     * Counts as a lifetime subscription when DateComponents reports more than 50 years remaining;
     * any exception from it is printed and treated as not lifetime.
     */
    public boolean isLifetimeSubscription() {
        if (getSecondsLeft() <= 0) {
            return false;
        }

        try {
            DateComponents dateComponents = new DateComponents(getSecondsLeft());
            return (dateComponents.years() > 50);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isRotatorAvailable() {
        return rotatorAvailable;
    }

    public boolean isTrialPeriod() {
        return trialPeriod;
    }

    public boolean isVpnActive() {
        return vpnActive;
    }

    public void setOfflineLimitSeconds(long offlineLimitSeconds) {
        this.offlineLimitSeconds = offlineLimitSeconds;
    }

    public void setTimeLeftString(String timeLeftString) {
        this.timeLeftString = timeLeftString;
    }
}
