/*
 * Fills the injectable fields of a SignInActivity from three providers. Two of them supply the
 * fragment injectors that the Dagger base activity stores. The third supplies the sign-in
 * fragment, which is handed over as a lazy value rather than built right away. Instances come only
 * from the static create method or the constructor, and injectMembers is meant to run once on each
 * activity.
 */
package com.draverix.vpn.auth;

import androidx.fragment.app.Fragment;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class SignInActivity_MembersInjector implements MembersInjector<SignInActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  /**
   * Produces the SignInFragment. It is read only through a lazy wrapper, never called directly in
   * injectMembers.
   */
  private final Provider<SignInFragment> providerSignInFragmentProvider;

  public SignInActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<SignInFragment> providerSignInFragmentProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.providerSignInFragmentProvider = providerSignInFragmentProvider;
  }

  public static MembersInjector<SignInActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<SignInFragment> providerSignInFragmentProvider) {
    return new SignInActivity_MembersInjector(
        supportFragmentInjectorProvider,
        frameworkFragmentInjectorProvider,
        providerSignInFragmentProvider);
  }

  /**
   * The two fragment injector providers are called on every injection. The fragment provider is
   * not called here at all.
   */
  @Override
  public void injectMembers(SignInActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
        instance, frameworkFragmentInjectorProvider.get());
    // DoubleCheck.lazy defers building the fragment until the activity first calls get() on the
    // Lazy, then returns that same fragment on later calls.
    injectProviderSignInFragment(
        instance, DoubleCheck.lazy(providerSignInFragmentProvider));
  }

  /**
   * Writes the field directly, so providerSignInFragment must stay visible within this package.
   */
  public static void injectProviderSignInFragment(
      SignInActivity instance, Lazy<SignInFragment> providerSignInFragment) {
    instance.providerSignInFragment = providerSignInFragment;
  }
}
