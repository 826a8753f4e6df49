/*
 * Adds the notification-click receiver to Dagger's map of injector factories. The map key is the
 * receiver's class and the value is a builder for a subcomponent that injects one receiver. A
 * dispatching injector can then find the factory from a receiver's runtime class and fill its
 * fields.
 */
package com.draverix.vpn.di;

import com.draverix.vpn.utils.ServiceNotificationClickBroadcastReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Generated for the @ContributesAndroidInjector method that injects {@link ServiceNotificationClickBroadcastReceiver}.
 */
@dagger.Module(subcomponents = BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver.ServiceNotificationClickBroadcastReceiverSubcomponent.class)
public abstract class BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver {
  /**
   * The class only carries module declarations, so nothing may instantiate it.
   */
  private BroadcastReceiverBindingModule_ProvideServiceNotificationClickBroadcastReceiver() {}

  /**
   * Binds the subcomponent's Builder as the map value under the receiver's class key.
   */
  @Binds
  @IntoMap
  @ClassKey(ServiceNotificationClickBroadcastReceiver.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ServiceNotificationClickBroadcastReceiverSubcomponent.Builder builder);

  /**
   * Injects the fields of one receiver instance.
   */
  @Subcomponent
  public interface ServiceNotificationClickBroadcastReceiverSubcomponent extends AndroidInjector<ServiceNotificationClickBroadcastReceiver> {
    /**
     * Takes the receiver instance through AndroidInjector.Builder and creates the subcomponent for
     * it.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ServiceNotificationClickBroadcastReceiver> {}
  }
}
