/*
 * Registers how KillSwitchFragment gets injected. A FragmentScoped subcomponent's builder is bound
 * into Dagger's map of injector factories under the KillSwitchFragment class key, where a
 * DispatchingAndroidInjector looks it up.
 */
package com.draverix.vpn.vpn;

import com.draverix.vpn.di.FragmentScoped;
import com.draverix.vpn.settings.killswitch.KillSwitchFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Generated for the @ContributesAndroidInjector method that injects {@link KillSwitchFragment}.
 */
@dagger.Module(subcomponents = VpnActivityModule_ProvideKillSwitchFragment$app_release.KillSwitchFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideKillSwitchFragment$app_release {
  /**
   * The class only carries annotations and cannot be instantiated.
   */
  private VpnActivityModule_ProvideKillSwitchFragment$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(KillSwitchFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      KillSwitchFragmentSubcomponent.Builder builder);

  @FragmentScoped
  @Subcomponent
  public interface KillSwitchFragmentSubcomponent extends AndroidInjector<KillSwitchFragment> {
    /**
     * Binding a builder works because AndroidInjector.Builder itself implements
     * AndroidInjector.Factory.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<KillSwitchFragment> {}
  }
}
