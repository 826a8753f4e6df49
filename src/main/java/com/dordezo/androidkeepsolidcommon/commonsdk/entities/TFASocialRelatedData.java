/*
 * Holds an id token, a login and a refresh token for a social sign-in tied to two-factor
 * authentication. An instance can be built directly, from a JSON object, or from a Parcel. The
 * Parcel constructor and writeToParcel read and write the three strings in the same order. equals
 * and hashCode compare all three fields and treat two nulls as equal.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TFASocialRelatedData implements Parcelable {
    public static final Creator<TFASocialRelatedData> CREATOR = new Creator<TFASocialRelatedData>() {
        @Override
        public TFASocialRelatedData createFromParcel(Parcel source) {
            return new TFASocialRelatedData(source);
        }

        @Override
        public TFASocialRelatedData[] newArray(int size) {
            return new TFASocialRelatedData[size];
        }
    };
    private String idToken;
    private String login;
    private String refreshToken;

    public TFASocialRelatedData(String idToken, String login, String refreshToken) {
        this.idToken = idToken;
        this.login = login;
        this.refreshToken = refreshToken;
    }

    public TFASocialRelatedData(JSONObject json) {
        // optString with a null fallback leaves a field null, not empty, when its key is absent
        // from the JSON.
        this.idToken = json.optString("id_token", null);
        this.login = json.optString("login", null);
        this.refreshToken = json.optString("refresh_token", null);
    }

    /**
     * Reads idToken, login, refreshToken in the order writeToParcel wrote them; changing one order
     * without the other would swap values after a round trip.
     */
    protected TFASocialRelatedData(Parcel in) {
        this.idToken = in.readString();
        this.login = in.readString();
        this.refreshToken = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals a plain instance even
        // with identical fields.
        if (o == null || TFASocialRelatedData.class != o.getClass()) return false;

        TFASocialRelatedData that = (TFASocialRelatedData) o;

        if (idToken != null ? !idToken.equals(that.idToken) : that.idToken != null) return false;
        if (login != null ? !login.equals(that.login) : that.login != null) return false;
        return refreshToken != null ? refreshToken.equals(that.refreshToken) : that.refreshToken == null;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getLogin() {
        return login;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, so an object whose three fields are all null hashes to 0.
        int result = idToken != null ? idToken.hashCode() : 0;
        result = 31 * result + (login != null ? login.hashCode() : 0);
        result = 31 * result + (refreshToken != null ? refreshToken.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.idToken);
        dest.writeString(this.login);
        dest.writeString(this.refreshToken);
    }
}
