/*
 * Creates KillSwitchFragment objects for Dagger and fills their injected fields before returning
 * them. get() hands off to the static provideInstance, which builds the fragment with its
 * no-argument constructor and then sets the child-fragment injector and the view-model factory,
 * asking each provider for a value at that moment. create wraps two providers in a factory, and
 * newKillSwitchFragment returns a fragment with no fields set.
 */
package com.draverix.vpn.settings.killswitch;

import androidx.fragment.app.Fragment;

import com.draverix.vpn.base.BaseFragment_MembersInjector;
import com.draverix.vpn.base.ViewModelFactory;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds KillSwitchFragment instances with their members already injected.
 */
public final class KillSwitchFragment_Factory implements Factory<KillSwitchFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public KillSwitchFragment_Factory(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public KillSwitchFragment get() {
    // Nothing is cached here, so every call returns a new, separately injected fragment.
    return provideInstance(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  public static KillSwitchFragment provideInstance(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    KillSwitchFragment instance = new KillSwitchFragment();
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static KillSwitchFragment_Factory create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new KillSwitchFragment_Factory(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  public static KillSwitchFragment newKillSwitchFragment() {
    // Neither field is set, so the caller must inject members itself, for example with
    // KillSwitchFragment_MembersInjector.
    return new KillSwitchFragment();
  }
}
