/*
 * Holds one VPN server entry: location, name, region, description, icon, streaming and load data,
 * plus a deployment stage and a P2P flag. Instances come either from a server JSON object, with
 * defaults for missing keys, or from the five-argument constructor. toJSON writes back only a
 * subset of the fields. Identity is region plus name, and the entry named Optimal counts as a
 * single server for equals and hashCode.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities;

import android.graphics.Bitmap;

import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSLocationCoordinate2D;

import org.json.JSONException;
import org.json.JSONObject;

public class VPNUServer {
    private KSLocationCoordinate2D coordinates;
    private String name;
    private String description;
    private String region;
    private String streamingUrl;
    private boolean isStreaming;
    private Bitmap iconBitmap;
    private String iconUrl;
    private boolean vps;

    private int priority;
    private double normalizedWorkload;
    private DeployStatus deployStatus;
    private boolean p2pRestricted;

    /**
     * Priority used when the JSON has no priority key; the five-argument constructor leaves
     * priority at 0 instead.
     */
    public static final int DEFAULT_PRIORITY = -1;

    public static final String OPTIMAL_SERVER_NAME = "Optimal";

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof VPNUServer)) {
            return false;
        }
        VPNUServer server = (VPNUServer) obj;
        // Two servers match when their region+name strings are equal, or when both are the
        // Optimal entry whatever their region.
        return server.getUniqueStringId().equals(getUniqueStringId()) || (server.isOptimal() && isOptimal());
    }

    /**
     * Missing name, description or region become the literal Unknown. A missing stage defaults to
     * 10, which fromBackVal maps to READY. A missing or false p2p_allowed makes the server
     * P2P-restricted, and an absent or null network_load_normalized gives 0. The Optimal entry has
     * its coordinates cleared after parsing.
     */
    public VPNUServer(JSONObject jsonObject) throws JSONException {
        coordinates = new KSLocationCoordinate2D(jsonObject.optJSONObject("location"));
        name = jsonObject.has("name") ? jsonObject.getString("name") : "Unknown";
        description = jsonObject.has("description") ? jsonObject.getString("description") : "Unknown";
        region = jsonObject.has("region") ? jsonObject.getString("region") : "Unknown";
        priority = jsonObject.has("priority") ? jsonObject.getInt("priority") : DEFAULT_PRIORITY;
        deployStatus = DeployStatus.fromBackVal(jsonObject.optInt("stage", 10));
        p2pRestricted = !jsonObject.optBoolean("p2p_allowed", false);
        streamingUrl = jsonObject.optString("stream_url", null);
        normalizedWorkload = jsonObject.has("network_load_normalized") && !jsonObject.isNull("network_load_normalized") ? jsonObject.getDouble("network_load_normalized") : 0;
        iconUrl = jsonObject.optString("flag_http_2x",null);
        // vps and isStreaming as toJSON writes them
        isStreaming = jsonObject.optBoolean("isStreaming", false);
        // vps counts only when the value is exactly 1, which is the form toJSON writes.
        vps = jsonObject.optInt("vps", 0) == 1;
        if (isOptimal()) {
            coordinates = null;
        }
    }

    /**
     * Requires region and name to match separately; unlike equals, it does not treat two Optimal
     * entries from different regions as the same server.
     */
    public boolean isSame(Object obj) {
        if (obj != null && obj instanceof VPNUServer) {
            VPNUServer server = (VPNUServer) obj;
            return server.getRegion().equals(getRegion()) && server.getName().equals(getName());
        }

        return false;
    }

    public String getUniqueStringId() {
        return getRegion() + getName();
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Every Optimal entry hashes alike, as equals matches them whatever their region.
        return isOptimal() ? OPTIMAL_SERVER_NAME.hashCode() : getUniqueStringId().hashCode();
    }

    public int getPriority() {
        return priority;
    }

    public KSLocationCoordinate2D getCoordinates() {
        return coordinates;
    }

    public String getDescription() {
        return description;
    }

    public String getRegion() {
        return region;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public double getNormalizedWorkload() {
        return normalizedWorkload;
    }

    public String getStreamingUrl() {
        return streamingUrl;
    }

    public boolean isStreaming() {
        return isStreaming;
    }

    public DeployStatus getDeployStatus() {
        // The five-argument constructor never sets deployStatus, so such servers report READY.
        return deployStatus == null ? DeployStatus.READY : deployStatus;
    }

    public boolean isP2pRestricted() {
        return p2pRestricted;
    }

    public boolean isOptimal() {
        return getName().equals(OPTIMAL_SERVER_NAME);
    }

    public String getDescriptionStr() {
        // For the Optimal entry this returns the name Optimal instead of the description.
        return isOptimal() ? getName() : description;
    }

    /**
     * Writes only the coordinates (if set), name, description, region, icon URL, streaming flag
     * and vps. Priority, stage, P2P flag, stream URL and workload are left out, so a server
     * rebuilt from this JSON gets DEFAULT_PRIORITY, READY, P2P-restricted, no stream URL and zero
     * workload.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject result = new JSONObject();
        if (coordinates != null) {
            coordinates.appendToJson(result);
        }
        result.put("name", this.name);
        result.put("description", this.description);
        result.put("region", this.region);
        result.put("flag_http_2x", this.iconUrl);
        result.put("isStreaming", this.isStreaming);
        result.put("vps", this.vps ? 1 : 0);
        return result;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public void setNormalizedWorkload(double normalizedWorkload) {
        this.normalizedWorkload = normalizedWorkload;
    }

    public void setDeployStatus(DeployStatus deployStatus) {
        this.deployStatus = deployStatus;
    }

    public void setP2pRestricted(boolean p2pRestricted) {
        this.p2pRestricted = p2pRestricted;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCoordinates(KSLocationCoordinate2D coordinates) {
        this.coordinates = coordinates;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setStreamingUrl(String streamingUrl) {
        this.streamingUrl = streamingUrl;
    }

    public void setStreaming(boolean streaming) {
        isStreaming = streaming;
    }

    public boolean isVps() {
        return vps;
    }

    public void setVps(boolean vps) {
        this.vps = vps;
    }

    /**
     * numVal is the enum's own numbering (PURCHASED 0, DEPLOY 1, READY 2), not the backend stage
     * code that fromBackVal reads.
     */
    public enum DeployStatus {
        PURCHASED(0),
        DEPLOY(1),
        READY(2);

        private int numVal;

        DeployStatus(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }

        /**
         * Backend stage 1 is PURCHASED, 4 or 10 is READY, and every other value, including 2 and
         * 5, is DEPLOY.
         */
        public static DeployStatus fromBackVal(int backVal) {
            switch (backVal) {
                case 1:
                    return PURCHASED;
                case 10:
                case 4:
                    return READY;
                case 2:
                case 5:
                default:
                    return DEPLOY;
            }
        }
    }

    @Override
    public String toString() {
        return "Server: " + name + ", " + region + ", " + description + ", " + coordinates;
    }

    /**
     * Sets only location, name, description, region and icon URL. The flags stay false, priority
     * and workload stay 0, and deployStatus stays null. Unlike the JSON constructor, it keeps the
     * coordinates for an Optimal entry.
     */
    public VPNUServer(KSLocationCoordinate2D coords, String name, String description, String region, String url2x) {
        this.coordinates = coords;
        this.name = name;
        this.description = description;
        this.region = region;
        this.iconUrl = url2x;
    }
}
