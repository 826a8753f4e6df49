/*
 * Supplies fixed text values to the KSStringProvider base: product and company name, the support
 * address, and links to the privacy, terms, data-usage and age-certification pages. The website,
 * share, tell-a-friend, feedback, downloads and FAQ getters return null, so callers get no value
 * from them. The two-factor office link is an empty string. Every method returns a constant, so
 * the class keeps no state.
 */
package com.draverix.vpn.utils

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.KSStringProvider

class VpnStringProvider : KSStringProvider() {

    override fun getAppWebsiteLink(): String? {
        return null
    }

    override fun getAppShareLink(): String? {
        return null
    }

    override fun getTellFriendLinks(): String? {
        return null
    }

    override fun getSupportAddress(): String {
        return "support@sampleapp.example"
    }

    override fun getFeedbackAddress(): String? {
        return null
    }

    override fun getDownloadsLink(): String? {
        return null
    }

    override fun getAgeCertificationLink(): String {
        return "https://sampleapp.example/age-certification/"
    }

    override fun getUserOffice2FaLink(): String{
        return ""
    }

    override fun getPrivacyLink(): String {
        return "https://sampleapp.example/privacy-policy/"
    }

    override fun getPolicyLink(): String {
        return "https://sampleapp.example/terms-of-service/"
    }

    override fun getDataUsageLink(): String {
        return "https://sampleapp.example/data-usage-regulations/"
    }

    override fun getFAQLink(): String? {
        return null
    }

    override fun getProductName(): String {
        return "SampleApp"
    }

    override fun getCompanyName(): String {
        return "SampleApp"
    }

}
