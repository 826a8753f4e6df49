/*
 * Registers how ServersFragment gets injected. A FragmentScoped subcomponent's builder goes into
 * Dagger's injector-factory map under the ServersFragment class key, which
 * DispatchingAndroidInjector consults.
 */
package com.draverix.vpn.vpn;

import com.draverix.vpn.di.FragmentScoped;
import com.draverix.vpn.servers.ServersFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Generated for the @ContributesAndroidInjector method that injects {@link ServersFragment}.
 */
@dagger.Module(subcomponents = VpnActivityModule_ProvideServersFragment$app_release.ServersFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideServersFragment$app_release {
  private VpnActivityModule_ProvideServersFragment$app_release() {}

  /**
   * The key must be the fragment's exact runtime class, because dagger.android looks entries up by
   * getClass(); a subclass would not find this one.
   */
  @Binds
  @IntoMap
  @ClassKey(ServersFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ServersFragmentSubcomponent.Builder builder);

  @FragmentScoped
  @Subcomponent
  public interface ServersFragmentSubcomponent extends AndroidInjector<ServersFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ServersFragment> {}
  }
}
