/*
 * Declares the root Dagger graph that injects the application object. The builder takes the
 * Application through @BindsInstance, which is where the factories' Provider<Application> gets its
 * value, and build() fails with an IllegalStateException if application() was not called first.
 */
package com.draverix.vpn.di

import android.app.Application
import com.draverix.vpn.VpnApp
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import dagger.android.support.DaggerApplication
import javax.inject.Singleton

/**
 * The application's graph: app-wide singletons plus one injector per activity and receiver.
 */
@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, ApplicationModule::class,
    ActivityBindingModule::class, BroadcastReceiverBindingModule::class])
interface AppComponent : AndroidInjector<DaggerApplication> {

    fun inject(app: VpnApp)

    override fun inject(instance: DaggerApplication)

    @Component.Builder
    interface Builder {

        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }
}
