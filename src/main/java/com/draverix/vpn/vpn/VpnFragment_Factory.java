/*
 * Creates VpnFragment objects for Dagger with their injected fields already set. get() calls the
 * static provideInstance, which constructs the fragment and then sets the child-fragment injector
 * and the view-model factory from the providers. create wraps the two providers, and
 * newVpnFragment returns an uninjected fragment.
 */
package com.draverix.vpn.vpn;

import androidx.fragment.app.Fragment;

import com.draverix.vpn.base.BaseFragment_MembersInjector;
import com.draverix.vpn.base.ViewModelFactory;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds VpnFragment instances with their members already injected.
 */
public final class VpnFragment_Factory implements Factory<VpnFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public VpnFragment_Factory(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public VpnFragment get() {
    // Nothing is cached: each get() builds and injects a new VpnFragment, so callers that need one
    // shared instance must keep it themselves.
    return provideInstance(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  public static VpnFragment provideInstance(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    VpnFragment instance = new VpnFragment();
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static VpnFragment_Factory create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new VpnFragment_Factory(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  public static VpnFragment newVpnFragment() {
    // Both fields stay unset; members must be injected before onCreate, which passes
    // viewModelFactory to ViewModelProviders.
    return new VpnFragment();
  }
}
