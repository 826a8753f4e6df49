/*
 * Wires the SDK's shared services together. prepare initialises the preference, app-info and
 * localized-response singletons with the context. It then builds a request builder from the key,
 * secret and salt, gives the transport singleton both the builder and the response provider, and
 * hands that one transport to the authorizer, account manager and purchase manager. Every getter
 * returns null until prepare has run, so prepare must be called first.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api;

import android.content.Context;

import com.dordezo.androidkeepsolidcommon.account.manager.AccountManagerImpl;
import com.dordezo.androidkeepsolidcommon.account.manager.KSAuthorizerImpl;
import com.dordezo.androidkeepsolidcommon.account.manager.PurchaseManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSAccountManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSAuthorizer;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSPurchaseManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSDefaultLocalizedResponseProvider;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.LocalizedResponseProvider;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultRequestTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.SXDevAppInfoManager;

public abstract class KSFacadeBase {

    /**
     * Request data builder.
     */
    private KSRequestBuilder requestBuilder;

    /**
     * Request transport.
     */
    private KSTransport requestTransport;


    /**
     * Default or some custom responses provider.
     */
    private LocalizedResponseProvider responsesContainer;

    /**
     * The authorizer and the account and purchase managers are built in prepare around the shared
     * transport and stay null before that.
     */
    private KSAuthorizer authorizer;

    private KSAccountManager accountManager;

    private KSPurchaseManager purchaseManager;

    public KSAuthorizer getAuthorizer() {
        return authorizer;
    }

    public KSAccountManager getAccountManager() {
        return accountManager;
    }

    public KSPurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    public KSRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    public KSTransport getRequestTransport() {
        return requestTransport;
    }

    public LocalizedResponseProvider getResponsesContainer() {
        return responsesContainer;
    }

    /**
     * The order matters: the response provider and request builder must exist before the transport
     * receives them, and the transport must be set up before the three managers are constructed
     * around it. Calling prepare again creates a new builder and new managers but reuses the same
     * transport singleton and calls its init again.
     */
    public void prepare(Context context, String requestKey, String requestSecret, String requestSalt) {
        KSPreferencesManager.getInstance().init(context);
        SXDevAppInfoManager.getInstance().init(context);
        KSDefaultLocalizedResponseProvider.getInstance().init(context);
        responsesContainer = KSDefaultLocalizedResponseProvider.getInstance();
        requestBuilder = new KSDefaultRequestBuilder(requestKey, requestSecret, requestSalt);
        KSDefaultRequestTransport transport = KSDefaultRequestTransport.getInstance();
        transport.init(context);
        transport.setLocalizedResponseProvider(responsesContainer);
        transport.setRequestBuilder(requestBuilder);
        requestTransport = transport;
        authorizer = new KSAuthorizerImpl(requestTransport);
        accountManager = new AccountManagerImpl(requestTransport);
        purchaseManager = new PurchaseManager(requestTransport);
    }

    /**
     * Keeps this field and the transport's provider in step; if prepare has not run yet,
     * requestTransport is null and this throws NullPointerException.
     */
    public void setResponsesContainer(LocalizedResponseProvider responsesContainer) {
        this.responsesContainer = responsesContainer;
        this.requestTransport.setLocalizedResponseProvider(this.responsesContainer);
    }
}
