/*
 * Sets the injected fields on a KillSwitchFragment that already exists, such as one the framework
 * recreated. The two providers are kept and asked for a value on each injectMembers call, so one
 * injector can serve many fragments.
 */
package com.draverix.vpn.settings.killswitch;

import androidx.fragment.app.Fragment;

import com.draverix.vpn.base.BaseFragment_MembersInjector;
import com.draverix.vpn.base.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Fills injected fields on a KillSwitchFragment created outside Dagger, in the same order as
 * KillSwitchFragment_Factory.provideInstance.
 */
public final class KillSwitchFragment_MembersInjector implements MembersInjector<KillSwitchFragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public KillSwitchFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<KillSwitchFragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    // Returns the MembersInjector interface type, not the concrete class.
    return new KillSwitchFragment_MembersInjector(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * Calling this twice on one fragment overwrites both fields with whatever the providers return
   * at that time.
   */
  @Override
  public void injectMembers(KillSwitchFragment instance) {
    DaggerFragment_MembersInjector.injectChildFragmentInjector(
        instance, childFragmentInjectorProvider.get());
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
  }
}
