/*
 * Lists the five fragments VpnActivity hosts so that dagger.android can inject each one. Every
 * method gets a FragmentScoped subcomponent, declared in the VpnActivityModule_Provide classes in
 * this package.
 */
package com.draverix.vpn.vpn

import com.draverix.vpn.di.FragmentScoped
import com.draverix.vpn.purchase.PurchaseFragment
import com.draverix.vpn.servers.ServersFragment
import com.draverix.vpn.settings.SettingsFragment
import com.draverix.vpn.settings.killswitch.KillSwitchFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * This is an activity module to provide the fragments VpnActivity shows
 */
@Module
abstract class VpnActivityModule {

    @FragmentScoped
    @ContributesAndroidInjector
    internal abstract fun provideVpnFragment(): VpnFragment

    @FragmentScoped
    @ContributesAndroidInjector
    internal abstract fun provideServersFragment(): ServersFragment

    @FragmentScoped
    @ContributesAndroidInjector
    internal abstract fun provideSettingsFragment(): SettingsFragment

    /**
     * The name says subscriptions, but the injected type is PurchaseFragment and its subcomponent
     * is PurchaseFragmentSubcomponent.
     */
    @FragmentScoped
    @ContributesAndroidInjector
    internal abstract fun provideSubscriptionsFragment(): PurchaseFragment

    @FragmentScoped
    @ContributesAndroidInjector
    internal abstract fun provideKillSwitchFragment(): KillSwitchFragment
}
