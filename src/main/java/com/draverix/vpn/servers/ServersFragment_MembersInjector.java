/*
 * Keeps the two providers. Each injectMembers call writes a fresh value from each into a
 * ServersFragment that already exists. It creates no fragment of its own.
 */
package com.draverix.vpn.servers;

import androidx.fragment.app.Fragment;

import com.draverix.vpn.base.BaseFragment_MembersInjector;
import com.draverix.vpn.base.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Fills injected fields on a ServersFragment created outside Dagger, in the same order as
 * ServersFragment_Factory.provideInstance.
 */
public final class ServersFragment_MembersInjector implements MembersInjector<ServersFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ServersFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Static entry point returning the interface type; it has the same effect as the constructor.
   */
  public static MembersInjector<ServersFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ServersFragment_MembersInjector(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Repeating it on one fragment replaces both fields with the providers' current values.
   */
  @Override
  public void injectMembers(ServersFragment instance) {
    // Sets the injector that the fragment passes to its own child fragments.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
  }
}
