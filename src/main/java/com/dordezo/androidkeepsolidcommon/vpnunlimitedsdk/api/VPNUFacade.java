/*
 * Provides the process-wide singleton entry point for the VPN SDK and extends the shared facade
 * with a servers manager, a network-preferences manager and the VPN configurator singleton.
 * prepare records the host package name, runs the base setup, and then passes the context and the
 * base's transport to the configurator before building the servers and network-prefs managers.
 * getServersManager, getNetworkPrefsManager and getPackageName therefore return null until prepare
 * has run. The overridden getters and setResponsesContainer only delegate to the base class.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api;

import android.content.Context;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.KSFacadeBase;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSAccountManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSAuthorizer;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSPurchaseManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.LocalizedResponseProvider;
import com.dordezo.androidkeepsolidcommon.servers.VpnServersManager;
import com.dordezo.androidkeepsolidcommon.vpnconfig.NetworkPrefsManagerImpl;
import com.dordezo.androidkeepsolidcommon.vpnconfig.VpnConfiguratorImpl;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.services.VPNUServersManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUConfigurator;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUNetworkPrefsManager;

public class VPNUFacade extends KSFacadeBase {

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    private static VPNUFacade mInstance;

    /**
     * The host app's package name; every SDK broadcast action starts with it.
     */
    private String packageName;

    private VPNUServersManager serversManager;

    private VPNUNetworkPrefsManager networkPrefsManager;

    /**
     * Private, so getInstance is the only way to obtain the facade.
     */
    private VPNUFacade() {
    }

    public static synchronized VPNUFacade getInstance() {
        if (mInstance == null) {
            mInstance = new VPNUFacade();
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
     * super.prepare must run before the configurator and servers manager are set up, because
     * getRequestTransport is null until it has.
     */
    @Override
    public void prepare(Context context, String requestKey, String requestSecret, String requestSalt) {
        packageName = context.getPackageName();
        super.prepare(context, requestKey, requestSecret, requestSalt);
        VpnConfiguratorImpl.getInstance().init(context, getRequestTransport());
        serversManager = new VpnServersManager(getRequestTransport());
        networkPrefsManager = new NetworkPrefsManagerImpl(context);
    }

    /**
     * Null until prepare has stored the context's package name.
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the configurator singleton directly, so this works even before prepare, although the
     * configurator receives its context and transport only inside prepare.
     */
    public VPNUConfigurator getVpnConfigurator() {
        return VpnConfiguratorImpl.getInstance();
    }

    public VPNUServersManager getServersManager() {
        return serversManager;
    }

    public VPNUNetworkPrefsManager getNetworkPrefsManager() {
        return networkPrefsManager;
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
