/*
 * Supplies the application-wide Dagger bindings. The Application is exposed as Context, and static
 * companion providers build the preference, message, API, utility and view-model factory objects
 * as singletons. Context flows into every provider that asks for it. The single DordeZoApi is
 * passed into both the view-model factory and MainUtils.
 */
package com.draverix.vpn.di

import android.app.Application
import android.content.Context

import com.draverix.vpn.base.ViewModelFactory
import com.draverix.vpn.network.DordeZoApi
import com.draverix.vpn.utils.MainUtils
import com.draverix.vpn.utils.SharedPrefManager
import com.draverix.vpn.utils.ShowMsgManager

import dagger.Binds
import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import kotlin.jvm.JvmStatic

@Module
abstract class ApplicationModule {

    /**
     * Any dependency that requests a Context receives the bound Application instance.
     */
    @Binds
    internal abstract fun bindContext(application: Application): Context

    /**
     * JvmStatic providers in a companion object let Dagger call them without creating an instance
     * of the abstract module.
     */
    @Module
    companion object {
        @Singleton
        @Provides
        @JvmStatic
        fun provideSharedPrefManager(context: Context): SharedPrefManager {
            return SharedPrefManager(context)
        }
        @Singleton
        @Provides
        @JvmStatic
        fun provideViewModelFactory(context: Context, ksApi: DordeZoApi, sharedPrefManager: SharedPrefManager): ViewModelFactory {
            return ViewModelFactory(context, ksApi, sharedPrefManager)
        }
        @Singleton
        @Provides
        @JvmStatic
        fun provideShowMsgManager(context: Context): ShowMsgManager {
            return ShowMsgManager(context)
        }
        /**
         * One DordeZoApi instance is shared by the factory and MainUtils through this singleton.
         */
        @Singleton
        @Provides
        @JvmStatic
        fun provideDordeZoApi(): DordeZoApi {
            return DordeZoApi()
        }
        @Singleton
        @Provides
        @JvmStatic
        fun provideMainUtils(context: Context, ksApi: DordeZoApi): MainUtils {
            return MainUtils(context, ksApi)
        }
    }
}
