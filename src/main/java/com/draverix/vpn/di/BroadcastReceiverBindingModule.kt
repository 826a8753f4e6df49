/*
 * Dagger module that registers an injector for the notification-click broadcast receiver.
 */
package com.draverix.vpn.di

import com.draverix.vpn.utils.ServiceNotificationClickBroadcastReceiver
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class BroadcastReceiverBindingModule {

    /**
     * Dagger reads only the return type here, which picks the receiver class that gets an
     * injector.
     */
    @ContributesAndroidInjector
    abstract fun provideServiceNotificationClickBroadcastReceiver(): ServiceNotificationClickBroadcastReceiver
}
