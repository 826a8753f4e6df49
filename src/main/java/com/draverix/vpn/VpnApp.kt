/*
 * Application entry point that sets up dependency injection, registers the app's string provider
 * and prepares the VPN SDK. The SDK gets the application id and secret from string resources, plus
 * a fixed version string.
 */
package com.draverix.vpn

import com.draverix.vpn.di.DaggerAppComponent
import com.draverix.vpn.utils.VpnStringProvider
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.KSStringProviderManager
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade
import dagger.android.AndroidInjector
import dagger.android.support.DaggerApplication

/**
 * This is an Android Application class
 *
 */
class VpnApp : DaggerApplication() {

    override fun onCreate() {
        // DaggerApplication's onCreate runs applicationInjector, so the app is already injected
        // before the string and SDK setup below.
        super.onCreate()
        //setup strings
        KSStringProviderManager.getInstance().init(VpnStringProvider())
        //vpnunlimited prepare
        VPNUFacade.getInstance().prepare(this, getString(R.string.vpnu_sdk_application_id), resources.getString(R.string.vpnu_sdk_application_secret), "1.1")
    }

    /**
     * Init DI
     */
    override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
        val appComponent =  DaggerAppComponent.builder().application(this).build()
        // The component is built from this application instance and injects it before being
        // returned to Dagger's Android injection.
        appComponent.inject(this)
        return appComponent
    }
}
