/*
 * Registers how VpnFragment gets injected. A FragmentScoped subcomponent's builder goes into
 * Dagger's injector-factory map under the VpnFragment class key, which DispatchingAndroidInjector
 * consults.
 */
package com.draverix.vpn.vpn;

import com.draverix.vpn.di.FragmentScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Generated for the @ContributesAndroidInjector method that injects {@link VpnFragment}.
 */
@dagger.Module(subcomponents = VpnActivityModule_ProvideVpnFragment$app_release.VpnFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideVpnFragment$app_release {
  /**
   * The class has no instances and only carries Dagger annotations.
   */
  private VpnActivityModule_ProvideVpnFragment$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(VpnFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      VpnFragmentSubcomponent.Builder builder);

  @FragmentScoped
  @Subcomponent
  public interface VpnFragmentSubcomponent extends AndroidInjector<VpnFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<VpnFragment> {}
  }
}
