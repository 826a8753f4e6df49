/*
 * Holds the two providers. On each injectMembers call it takes one value from each and writes it
 * into the given fragment. It builds nothing itself, so it serves a fragment that already exists.
 */
package com.draverix.vpn.purchase;

import androidx.fragment.app.Fragment;

import com.draverix.vpn.base.BaseFragment_MembersInjector;
import com.draverix.vpn.base.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Fills injected fields on a PurchaseFragment created outside Dagger, in the same order as
 * PurchaseFragment_Factory.provideInstance.
 */
public final class PurchaseFragment_MembersInjector implements MembersInjector<PurchaseFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public PurchaseFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Static entry point that returns the interface type; it has the same effect as the constructor.
   */
  public static MembersInjector<PurchaseFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new PurchaseFragment_MembersInjector(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * A second call on the same fragment overwrites both fields with whatever the providers return
   * at that time.
   */
  @Override
  public void injectMembers(PurchaseFragment instance) {
    // Sets the injector that the fragment hands to its own child fragments.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
  }
}
