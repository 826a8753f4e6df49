/*
 * Creates ServersFragment objects for Dagger with both injected fields already filled. Each
 * request makes a new fragment and pulls one value from each provider for it. The child fragment
 * injector is set first and the view model factory second, matching the members injector. The
 * static provideInstance does the work, so code holding only the providers can build a fragment
 * without a factory object.
 */
package com.draverix.vpn.servers;

import androidx.fragment.app.Fragment;

import com.draverix.vpn.base.BaseFragment_MembersInjector;
import com.draverix.vpn.base.ViewModelFactory;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds ServersFragment instances with their members already injected.
 */
public final class ServersFragment_Factory implements Factory<ServersFragment> {
  /**
   * Queried once per fragment; its value becomes the injector the fragment uses for its child
   * fragments.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ServersFragment_Factory(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public ServersFragment get() {
    // Passes the stored providers to the static builder, so both routes inject alike.
    return provideInstance(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  public static ServersFragment provideInstance(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    ServersFragment instance = new ServersFragment();
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    return instance;
  }

  public static ServersFragment_Factory create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ServersFragment_Factory(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * The fragment comes back with neither field set and needs injecting before use.
   */
  public static ServersFragment newServersFragment() {
    return new ServersFragment();
  }
}
