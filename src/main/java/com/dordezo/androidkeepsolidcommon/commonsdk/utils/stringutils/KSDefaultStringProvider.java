/*
 * Default KSStringProvider that supplies fixed values for the company name, the support and
 * feedback addresses, and several policy, certification and account links. The other getters
 * return null, and StringUtils turns a null into an empty string, so their placeholders are
 * removed from text rather than left as key names.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils;

public class KSDefaultStringProvider extends KSStringProvider {
    @Override
    public String getCompanyName() {
        return "Brightfield";
    }

    @Override
    public String getProductName() {
        // A null here leaves the placeholder empty in StringUtils.
        return null;
    }

    @Override
    public String getSupportAddress() {
        return "support@brightfield.example";
    }

    @Override
    public String getPrivacyLink() {
        return "https://www.brightfield.example/privacy-policy";
    }

    @Override
    public String getPolicyLink() {
        return "https://www.brightfield.example/eua";
    }

    /**
     * Like the other null getters, this makes getProjectStringByKey return null for its key, so
     * callers that use that method directly, outside StringUtils, must handle null.
     */
    @Override
    public String getTellFriendLinks() {
        return null;
    }

    @Override
    public String getFAQLink() {
        return null;
    }

    @Override
    public String getFeedbackAddress() {
        return "feedback@brightfield.example";
    }

    @Override
    public String getDownloadsLink() {
        return null;
    }

    @Override
    public String getAppWebsiteLink() {
        return null;
    }

    @Override
    public String getAppShareLink() {
        return null;
    }

    @Override
    public String getAgeCertificationLink(){
        return "https://www.brightfield.example/age-certification";
    }

    @Override
    public String getDataUsageLink() {
        return null;
    }

    @Override
    public String getUserOffice2FaLink() {
        return "https://my.brightfield.example/account/tfa";
    }
}
