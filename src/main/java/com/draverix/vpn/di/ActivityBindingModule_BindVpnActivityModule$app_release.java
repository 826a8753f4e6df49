/*
 * Registers a subcomponent whose injector fills a VpnActivity, putting its Builder into the
 * injector-factory map under VpnActivity.class so dagger-android can find it when a VpnActivity is
 * injected.
 */
package com.draverix.vpn.di;

import com.draverix.vpn.vpn.VpnActivity;
import com.draverix.vpn.vpn.VpnActivityModule;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Generated for the @ContributesAndroidInjector method that injects {@link VpnActivity}.
 */
@dagger.Module(subcomponents = ActivityBindingModule_BindVpnActivityModule$app_release.VpnActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindVpnActivityModule$app_release {
  private ActivityBindingModule_BindVpnActivityModule$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(VpnActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      VpnActivitySubcomponent.Builder builder);

  /**
   * ActivityScoped bindings from VpnActivityModule get one instance per subcomponent, so one per
   * injected VpnActivity.
   */
  @ActivityScoped
  @Subcomponent(modules = VpnActivityModule.class)
  public interface VpnActivitySubcomponent extends AndroidInjector<VpnActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<VpnActivity> {}
  }
}
