/*
 * Holds account user details parsed from one of two JSON shapes and passed between Android
 * components as a Parcelable. The older shape fills names, owner and profile fields and requires
 * several keys. The newer shape fills only the confirmation flags, username, numeric id, autologin
 * URL and registration time, leaving the other fields at their defaults; the single-argument
 * constructor always uses the newer shape. writeToParcel and the Parcel constructor must match
 * field by field in type and order, and together they encode a null owner id as -1 and the
 * registration time as a double.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class KSAccountUserInfo implements Parcelable {

    private boolean confirmed;
    private boolean needConfirmation;
    private boolean firstLogin;
    private boolean invitesAvailable;
    private String name;
    private String userName;
    /**
     * Public and also settable; it stays 0 after the older parse and is -1 after the newer parse
     * when user_id is absent.
     */
    public int ksId;
    private String autologinUrl;
    /**
     * Boxed so that null can mean there is no owner.
     */
    private Integer ownerId;
    private String ownerUserName;
    private String firstName;
    private String lastName;
    private String company;
    private long registrationDateTime;

    /**
     * Read order must match writeToParcel exactly.
     */
    protected KSAccountUserInfo(Parcel in) {
        confirmed = in.readByte() != 0;
        needConfirmation = in.readByte() != 0;
        firstLogin = in.readByte() != 0;
        invitesAvailable = in.readByte() != 0;
        name = in.readString();
        userName = in.readString();
        ksId = in.readInt();
        autologinUrl = in.readString();
        int ownerIdRead = in.readInt();
        // A -1 written for null reads back as null, so a real owner id of -1 would also come back
        // as null.
        ownerId = ownerIdRead == -1 ? null : ownerIdRead;
        ownerUserName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        company = in.readString();
        // Read as a double to match writeToParcel, then cast back to long.
        registrationDateTime = (long) in.readDouble();
    }

    /**
     * isV1 selects the older parser; both parsers throw JSONException when a required key is
     * missing.
     */
    public KSAccountUserInfo(JSONObject accountInfoJson, boolean isV1) throws JSONException {
        if (isV1) {
            parse(accountInfoJson);
        } else {
            parseV2(accountInfoJson);
        }
    }

    public KSAccountUserInfo(JSONObject userInfo) throws JSONException {
        parseV2(userInfo);
    }

    private void parse(JSONObject userInfo) throws JSONException {
        needConfirmation = userInfo.optBoolean("need_confirmation", false);
        // getBoolean and getString throw when these keys are missing, unlike the opt calls next to
        // them.
        this.confirmed = userInfo.getBoolean("confirmed");
        this.firstLogin = userInfo.getBoolean("firstlogin");
        this.invitesAvailable = userInfo.getBoolean("invites_available");
        this.name = userInfo.getString("name");
        this.userName = userInfo.getString("username");
        this.autologinUrl = userInfo.getString("autologin_url");
        // An empty string counts as absent; owner_id is first read as a string to check its length
        // and then as an int, so a non-numeric value throws JSONException.
        this.ownerId = userInfo.has("owner_id") && userInfo.getString("owner_id").length() > 0 ? userInfo.getInt("owner_id") : null;
        this.ownerUserName = userInfo.has("owner_username") && userInfo.getString("owner_username").length() > 0 ? userInfo.getString("owner_username") : null;
        this.firstName = userInfo.has("firstname") && userInfo.getString("firstname").length() > 0 ? userInfo.getString("firstname") : null;
        this.lastName = userInfo.has("lastname") && userInfo.getString("lastname").length() > 0 ? userInfo.getString("lastname") : null;
        this.company = userInfo.has("company") && userInfo.getString("company").length() > 0 ? userInfo.getString("company") : null;
        // The cast drops any fraction, so 1500.9 becomes 1500.
        this.registrationDateTime = (long) userInfo.optDouble("registration_datetime", 0);
    }

    private void parseV2(JSONObject userInfo) throws JSONException {
        this.confirmed = userInfo.getBoolean("confirmed");
        needConfirmation = userInfo.optBoolean("need_confirmation", false);
        this.userName = userInfo.getString("username");
        // -1 marks a missing user id.
        this.ksId = userInfo.optInt("user_id", -1);
        this.autologinUrl = userInfo.getString("autologin_url");
        this.registrationDateTime = (long) userInfo.optDouble("registration_datetime", 0);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }


    public String getAutologinUrl() {
        return autologinUrl;
    }

    public String getCompany() {
        return company;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getKsId() {
        return ksId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public String getOwnerUserName() {
        return ownerUserName;
    }

    public long getRegistrationDateTime() {
        return registrationDateTime;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public boolean isInvitesAvailable() {
        return invitesAvailable;
    }

    public boolean isNeedConfirmation() {
        return needConfirmation;
    }

    public void setKsId(int ksId) {
        this.ksId = ksId;
    }

    public void setRegistrationDateTime(long registrationDateTime) {
        this.registrationDateTime = registrationDateTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (confirmed ? 1 : 0));
        dest.writeByte((byte) (needConfirmation ? 1 : 0));
        dest.writeByte((byte) (firstLogin ? 1 : 0));
        dest.writeByte((byte) (invitesAvailable ? 1 : 0));
        dest.writeString(name);
        dest.writeString(userName);
        dest.writeInt(ksId);
        dest.writeString(autologinUrl);
        // -1 stands for a null owner id and is decoded back to null by the Parcel constructor.
        dest.writeInt(ownerId == null ? -1 : ownerId);
        dest.writeString(ownerUserName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(company);
        dest.writeDouble(registrationDateTime);
    }

    /**
     * The Parcelable contract requires this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<KSAccountUserInfo> CREATOR = new Creator<KSAccountUserInfo>() {
        @Override
        public KSAccountUserInfo createFromParcel(Parcel in) {
            return new KSAccountUserInfo(in);
        }

        @Override
        public KSAccountUserInfo[] newArray(int size) {
            return new KSAccountUserInfo[size];
        }
    };
}
