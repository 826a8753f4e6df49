/*
 * Registers how SettingsFragment gets injected. A FragmentScoped subcomponent's builder goes into
 * Dagger's injector-factory map under the SettingsFragment class key, which
 * DispatchingAndroidInjector consults.
 */
package com.draverix.vpn.vpn;

import com.draverix.vpn.di.FragmentScoped;
import com.draverix.vpn.settings.SettingsFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Generated for the @ContributesAndroidInjector method that injects {@link SettingsFragment}.
 */
@dagger.Module(subcomponents = VpnActivityModule_ProvideSettingsFragment$app_release.SettingsFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideSettingsFragment$app_release {
  private VpnActivityModule_ProvideSettingsFragment$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(SettingsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SettingsFragmentSubcomponent.Builder builder);

  /**
   * Each injection builds a new subcomponent, so FragmentScoped bindings are shared only within
   * one SettingsFragment's injection.
   */
  @FragmentScoped
  @Subcomponent
  public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SettingsFragment> {}
  }
}
