/*
 * Produces SettingsFragment objects for Dagger, each with both injected fields filled. Every
 * request constructs a new fragment and asks each provider once for it. The child fragment
 * injector is written before the view model factory, the same order the members injector follows.
 * The static builder holds the logic, so it can run without a factory instance.
 */
package com.draverix.vpn.settings;

import androidx.fragment.app.Fragment;

import com.draverix.vpn.base.BaseFragment_MembersInjector;
import com.draverix.vpn.base.ViewModelFactory;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds SettingsFragment instances with their members already injected.
 */
public final class SettingsFragment_Factory implements Factory<SettingsFragment> {
  /**
   * Asked once per fragment built; the result is the fragment's injector for its child fragments.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public SettingsFragment_Factory(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public SettingsFragment get() {
    // Hands the stored providers to the static builder, so both paths inject identically.
    return provideInstance(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  public static SettingsFragment provideInstance(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    SettingsFragment instance = new SettingsFragment();
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static SettingsFragment_Factory create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new SettingsFragment_Factory(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Neither field is set on this fragment; it has to be injected before it uses them.
   */
  public static SettingsFragment newSettingsFragment() {
    return new SettingsFragment();
  }
}
