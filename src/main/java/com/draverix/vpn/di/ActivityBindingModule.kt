/*
 * Registers Dagger-Android subcomponents so that SignInActivity and VpnActivity can be injected.
 * Each activity gets its own module, and bindings marked ActivityScoped live only as long as that
 * activity instance.
 */
package com.draverix.vpn.di

import com.draverix.vpn.auth.SignInActivity
import com.draverix.vpn.auth.SignInActivityModule
import com.draverix.vpn.vpn.VpnActivity
import com.draverix.vpn.vpn.VpnActivityModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ActivityBindingModule {

    @ActivityScoped
    @ContributesAndroidInjector(modules = [SignInActivityModule::class])
    internal abstract fun bindSignInActivityModule(): SignInActivity


    @ActivityScoped
    @ContributesAndroidInjector(modules = [VpnActivityModule::class])
    internal abstract fun bindVpnActivityModule(): VpnActivity

}
