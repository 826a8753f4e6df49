/*
 * Builds PurchaseFragment objects for Dagger and fills both injected fields before handing them
 * out. The get() path and the static path each take one value from each provider per fragment. The
 * child fragment injector is written first and the view model factory second, in the same order
 * the members injector uses. No fragment is kept, so every request yields a new instance.
 */
package com.draverix.vpn.purchase;

import androidx.fragment.app.Fragment;

import com.draverix.vpn.base.BaseFragment_MembersInjector;
import com.draverix.vpn.base.ViewModelFactory;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds PurchaseFragment instances with their members already injected.
 */
public final class PurchaseFragment_Factory implements Factory<PurchaseFragment> {
  /**
   * Read once per fragment built; its value becomes the fragment's injector for its own child
   * fragments.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public PurchaseFragment_Factory(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public PurchaseFragment get() {
    // Delegates to the static method with the stored providers, so both paths inject the same way.
    return provideInstance(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  public static PurchaseFragment provideInstance(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    PurchaseFragment instance = new PurchaseFragment();
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static PurchaseFragment_Factory create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new PurchaseFragment_Factory(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Returns a fragment with neither field set; it needs injecting before it uses them.
   */
  public static PurchaseFragment newPurchaseFragment() {
    return new PurchaseFragment();
  }
}
