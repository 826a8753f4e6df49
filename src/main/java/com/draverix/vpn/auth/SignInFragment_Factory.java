/*
 * Builds SignInFragment instances for Dagger, with their dependencies already in place. Each call
 * to get or provideInstance constructs a new fragment. It then sets the child fragment injector
 * first and the view model factory second, the same steps SignInFragment_MembersInjector performs
 * on an existing fragment.
 */
package com.draverix.vpn.auth;

import androidx.fragment.app.Fragment;

import com.draverix.vpn.base.BaseFragment_MembersInjector;
import com.draverix.vpn.base.ViewModelFactory;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignInFragment_Factory implements Factory<SignInFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public SignInFragment_Factory(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public SignInFragment get() {
    return provideInstance(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Calls each provider once for each fragment built, so no fragment shares the values with
   * another unless the providers themselves return shared instances.
   */
  public static SignInFragment provideInstance(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    SignInFragment instance = new SignInFragment();
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static SignInFragment_Factory create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new SignInFragment_Factory(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Returns a fragment with neither member injected. The caller must inject it before use.
   */
  public static SignInFragment newSignInFragment() {
    return new SignInFragment();
  }
}
