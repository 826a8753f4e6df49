/*
 * Injects an existing SignInFragment with the child fragment injector and the view model factory.
 * It follows the same order as SignInFragment_Factory.provideInstance.
 */
package com.draverix.vpn.auth;

import androidx.fragment.app.Fragment;

import com.draverix.vpn.base.BaseFragment_MembersInjector;
import com.draverix.vpn.base.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class SignInFragment_MembersInjector implements MembersInjector<SignInFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public SignInFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SignInFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new SignInFragment_MembersInjector(
        childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Calls both providers on each invocation, so injecting two fragments asks each provider twice.
   */
  @Override
  public void injectMembers(SignInFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
  }
}
