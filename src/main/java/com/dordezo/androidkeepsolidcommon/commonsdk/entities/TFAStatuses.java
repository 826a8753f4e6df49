/*
 * Parses a JSON object of two-factor method states into a per-method state map and a list of
 * methods that are both enabled and active. Both public constructors run parseFromJson; the Parcel
 * constructor first rebuilds the JSON from a string. writeToParcel stores only the original JSON
 * text, so the receiving side rebuilds both collections from it instead of parcelling them.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSAuthorizer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TFAStatuses implements Parcelable {
    public static final Creator<TFAStatuses> CREATOR = new Creator<TFAStatuses>() {
        @Override
        public TFAStatuses createFromParcel(Parcel in) {
            return new TFAStatuses(in);
        }

        @Override
        public TFAStatuses[] newArray(int size) {
            return new TFAStatuses[size];
        }
    };

    /**
     * Method ids whose entry has both is_enabled and is_active true, kept in the read order of
     * parseFromJson.
     */
    private ArrayList<Integer> methodsEnabled;
    private JSONObject originalJSON;
    /**
     * Insertion-ordered, so iteration follows the fixed read order in parseFromJson, not the key
     * order of the JSON.
     */
    private LinkedHashMap<Integer, TFAStatuses.MethodState> stateMapping;

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public ArrayList<Integer> getMethodsActive() {
        return methodsEnabled;
    }

    public LinkedHashMap<Integer, TFAStatuses.MethodState> getStateMapping() {
        return stateMapping;
    }

    protected TFAStatuses(Parcel in) {
        try {
            // If the string is not valid JSON, the exception is printed and parseFromJson is
            // skipped, which leaves all three fields null.
            JSONObject json = new JSONObject(in.readString());
            parseFromJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isMethodAvailable(int methodId) {
        return getMethodsActive().contains(methodId);
    }

    public TFAStatuses(JSONObject json) {
        parseFromJson(json);
    }

    /**
     * Only the four method ids listed below are looked up, each under its decimal string as the
     * key; any other key stays in originalJSON but is not read here.
     */
    private void parseFromJson(JSONObject json) {
        this.originalJSON = json;
        methodsEnabled = new ArrayList<>();
        stateMapping = new LinkedHashMap<>();
        // method ids to read, in this order
        List<Integer> methodsToRead = new ArrayList<>();
        methodsToRead.add(KSAuthorizer.TFA_TYPE_GAUTH);
        methodsToRead.add(KSAuthorizer.TFA_TYPE_DORDEZO);
        methodsToRead.add(KSAuthorizer.TFA_TYPE_RECOVERY);
        methodsToRead.add(KSAuthorizer.TFA_TYPE_FIDO2);

        for (int methodId : methodsToRead) {
            JSONObject methodJson = json.optJSONObject(String.valueOf(methodId));
            // A method absent from the JSON gets no entry in either collection, so callers of
            // getStateMapping must expect missing ids.
            if (methodJson != null) {
                // A missing flag counts as false and a missing activated_in as 0; for example, an
                // entry with is_enabled true and is_active false is mapped but not added to
                // methodsEnabled.
                boolean isEnabled = methodJson.optBoolean("is_enabled", false);
                boolean isActive = methodJson.optBoolean("is_active", false);
                int activatedInSeconds = methodJson.optInt("activated_in", 0);
                stateMapping.put(methodId, new MethodState(isEnabled, isActive, activatedInSeconds));
                if (isEnabled && isActive) {
                    methodsEnabled.add(methodId);
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.originalJSON.toString());
    }

    public static class MethodState {
        private int activatedInSeconds;
        private boolean isActive;
        private boolean isEnabled;

        MethodState(boolean isEnabled, boolean isActive, int activatedInSeconds) {
            this.isEnabled = isEnabled;
            this.isActive = isActive;
            this.activatedInSeconds = activatedInSeconds;
        }

        public int getActivatedInSeconds() {
            return activatedInSeconds;
        }

        public boolean isActive() {
            return isActive;
        }

        public boolean isEnabled() {
            return isEnabled;
        }
    }
}
