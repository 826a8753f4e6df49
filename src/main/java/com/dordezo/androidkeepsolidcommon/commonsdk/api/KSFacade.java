package com.dordezo.androidkeepsolidcommon.commonsdk.api;

import android.content.Context;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSAccountManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSAuthorizer;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSPurchaseManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.LocalizedResponseProvider;

/**
 * Process-wide singleton. It has to be prepared once through prepare before any getter returns
 * non-null managers.
 */
public class KSFacade extends KSFacadeBase {

    private static KSFacade mInstance;

    private KSFacade() {
    }

    /**
     * Synchronized so that two threads calling first at the same time cannot create two instances.
     */
    public static synchronized KSFacade getInstance() {
        if (mInstance == null) {
            mInstance = new KSFacade();
        }
        return mInstance;
    }

    @Override
    public KSRequestBuilder getRequestBuilder() {
        return super.getRequestBuilder();
    }

    @Override
    public KSTransport getRequestTransport() {
        return super.getRequestTransport();
    }

    @Override
    public KSAuthorizer getAuthorizer() {
        return super.getAuthorizer();
    }

    @Override
    public KSAccountManager getAccountManager() {
        return super.getAccountManager();
    }

    @Override
    public KSPurchaseManager getPurchaseManager() {
        return super.getPurchaseManager();
    }

    /**
     * Must run before any other use. Until then every getter below returns null.
     */
    @Override
    public void prepare(Context context, String requestKey, String requestSecret, String requestSalt) {
        super.prepare(context, requestKey, requestSecret, requestSalt);
    }

    @Override
    public void setResponsesContainer(LocalizedResponseProvider responsesContainer) {
        super.setResponsesContainer(responsesContainer);
    }


    @Override
    public LocalizedResponseProvider getResponsesContainer() {
        return super.getResponsesContainer();
    }
}
