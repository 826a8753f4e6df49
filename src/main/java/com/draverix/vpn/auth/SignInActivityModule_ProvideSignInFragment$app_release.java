package com.draverix.vpn.auth;

import com.draverix.vpn.di.FragmentScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This module connects the {@link SignInFragment} to the {@link SignInActivity}.
 */
@dagger.Module(subcomponents = SignInActivityModule_ProvideSignInFragment$app_release.SignInFragmentSubcomponent.class)
public abstract class SignInActivityModule_ProvideSignInFragment$app_release {
  /**
   * Never instantiated; the module exists only for its annotations.
   */
  private SignInActivityModule_ProvideSignInFragment$app_release() {}

  /**
   * Registers the subcomponent builder in the injector factory map under SignInFragment, so
   * injecting a SignInFragment dispatches to that subcomponent.
   */
  @Binds
  @IntoMap
  @ClassKey(SignInFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SignInFragmentSubcomponent.Builder builder);

  /** This will create a {@link SignInFragmentSubcomponent} which will inject {@link SignInFragment}. */
  @FragmentScoped
  @Subcomponent
  public interface SignInFragmentSubcomponent extends AndroidInjector<SignInFragment> {
    /**
     * Builder through which the map entry creates a fresh subcomponent per fragment instance.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SignInFragment> {}
  }
}
