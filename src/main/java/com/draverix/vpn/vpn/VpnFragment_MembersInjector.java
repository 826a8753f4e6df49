/*
 * Injects a VpnFragment's two fields after the fragment exists. Each injectMembers call takes a
 * fresh value from each of its two providers and passes it to the shared setters of the
 * DaggerFragment and BaseFragment injectors: the child fragment injector first, then the view
 * model factory.
 */
package com.draverix.vpn.vpn;

import androidx.fragment.app.Fragment;

import com.draverix.vpn.base.BaseFragment_MembersInjector;
import com.draverix.vpn.base.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Fills injected fields on a VpnFragment created outside Dagger, in the same order as
 * VpnFragment_Factory.provideInstance.
 */
public final class VpnFragment_MembersInjector implements MembersInjector<VpnFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public VpnFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<VpnFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new VpnFragment_MembersInjector(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(VpnFragment instance) {
    // get is called on every injection, so the providers decide whether fragments share one
    // instance or each gets a new one; this class keeps no values of its own.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
  }
}
