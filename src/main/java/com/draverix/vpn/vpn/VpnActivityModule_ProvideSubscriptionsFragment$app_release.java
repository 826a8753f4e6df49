/*
 * Registers how PurchaseFragment, the subscriptions screen, gets injected. A FragmentScoped
 * subcomponent's builder goes into Dagger's injector-factory map under the PurchaseFragment class
 * key, which DispatchingAndroidInjector consults.
 */
package com.draverix.vpn.vpn;

import com.draverix.vpn.di.FragmentScoped;
import com.draverix.vpn.purchase.PurchaseFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Generated for the @ContributesAndroidInjector method that injects {@link PurchaseFragment}.
 */
@dagger.Module(subcomponents = VpnActivityModule_ProvideSubscriptionsFragment$app_release.PurchaseFragmentSubcomponent.class)
public abstract class VpnActivityModule_ProvideSubscriptionsFragment$app_release {
  private VpnActivityModule_ProvideSubscriptionsFragment$app_release() {}

  /**
   * The key is PurchaseFragment, the type VpnActivityModule's subscriptions method returns, so
   * those fragments are injected through this entry.
   */
  @Binds
  @IntoMap
  @ClassKey(PurchaseFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PurchaseFragmentSubcomponent.Builder builder);

  @FragmentScoped
  @Subcomponent
  public interface PurchaseFragmentSubcomponent extends AndroidInjector<PurchaseFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<PurchaseFragment> {}
  }
}
