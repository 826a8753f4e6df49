/*
 * Abstract source of project-specific strings. Subclasses implement one getter per value, and
 * getProjectStringByKey sends a ProjectStringKey to the matching getter so StringUtils can fill
 * placeholders without knowing the subclass. A new key needs both a new abstract getter and a case
 * in the switch, or it falls through to the empty string.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils;

public abstract class KSStringProvider {

    public abstract String getCompanyName();

    public abstract String getProductName();

    public abstract String getSupportAddress();

    public abstract String getPrivacyLink();

    public abstract String getPolicyLink();

    public abstract String getTellFriendLinks();

    public abstract String getFAQLink();

    public abstract String getFeedbackAddress();

    public abstract String getDownloadsLink();

    public abstract String getAppWebsiteLink();

    public abstract String getAppShareLink();

    public abstract String getAgeCertificationLink();

    public abstract String getDataUsageLink();

    public abstract String getUserOffice2FaLink();

    /**
     * Returns the getter's value unchanged, null included; a null key throws NullPointerException,
     * because switching on a null enum does.
     */
    public String getProjectStringByKey(ProjectStringKey key) {
        switch (key) {
            case COMPANY_NAME:
                return getCompanyName();
            case PRODUCT_NAME:
                return getProductName();
            case SUPPORT_ADDRESS:
                return getSupportAddress();
            case PRIVACY_LINK:
                return getPrivacyLink();
            case POLICY_LINK:
                return getPolicyLink();
            case TELL_FRIEND_LINK:
                return getTellFriendLinks();
            case FAQ_LINK:
                return getFAQLink();
            case FEEDBACK_ADDRESS:
                return getFeedbackAddress();
            case DOWNLOADS_LINK:
                return getDownloadsLink();
            case APP_WEBSITE_LINK:
                return getAppWebsiteLink();
            case APP_SHARE_LINK:
                return getAppShareLink();
            case KEY_AGE_CERT_LINK:
                return getAgeCertificationLink();
            case KEY_DATA_USAGE_LINK:
                return getDataUsageLink();
            case KEY_USER_OFFICE_2FA_LINK:
                return getUserOffice2FaLink();
        }

        // Reached only for a constant with no case above; every current constant has one.
        return "";
    }
}
