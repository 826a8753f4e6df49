/*
 * Fills a BaseFragment's injected fields from two providers. injectMembers first hands the child
 * fragment injector to DaggerFragment's own injector, then stores the view model factory in the
 * fragment's field.
 */
package com.draverix.vpn.base;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Injects the members BaseFragment declares, after those of DaggerFragment.
 */
public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public BaseFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Equivalent to the constructor with the same two providers.
   */
  public static MembersInjector<BaseFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new BaseFragment_MembersInjector(
        childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Both providers are read on every call and nothing is cached here, so a provider that returns
   * new instances gives each fragment its own.
   */
  @Override
  public void injectMembers(BaseFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Static, so it can be called without an injector instance; it overwrites any factory already
   * set on the fragment.
   */
  public static void injectViewModelFactory(
      BaseFragment instance, ViewModelFactory viewModelFactory) {
    // Writes the protected field directly; this class shares BaseFragment's package.
    instance.viewModelFactory = viewModelFactory;
  }
}
