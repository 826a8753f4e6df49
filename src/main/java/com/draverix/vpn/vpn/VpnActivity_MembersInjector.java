/*
 * Fills every injected field of a VpnActivity in one injectMembers call. The two fragment
 * injectors belong to DaggerAppCompatActivity and are set first through its own injector. Each of
 * the five fragment providers is then wrapped with DoubleCheck.lazy, so the activity builds a
 * fragment only on its first get() and keeps that one instance. The view-model factory is fetched
 * right away. The static inject methods are single assignments that can also be called field by
 * field.
 */
package com.draverix.vpn.vpn;

import androidx.fragment.app.Fragment;

import com.draverix.vpn.base.ViewModelFactory;
import com.draverix.vpn.purchase.PurchaseFragment;
import com.draverix.vpn.servers.ServersFragment;
import com.draverix.vpn.settings.SettingsFragment;
import com.draverix.vpn.settings.killswitch.KillSwitchFragment;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Injects the activity's fragment injectors, a lazy instance of each of its five fragments and the
 * view-model factory.
 */
public final class VpnActivity_MembersInjector implements MembersInjector<VpnActivity> {
  /**
   * Injector for androidx fragments attached to this activity.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  /**
   * Injector for android.app fragments, the platform's own Fragment class. It is written with its
   * full name because the androidx Fragment is imported.
   */
  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  /**
   * The activity asks for a fragment only through the Lazy built from this provider, so at most
   * once per injection.
   */
  private final Provider<VpnFragment> providerVpnFragmentProvider;

  private final Provider<ServersFragment> providerServersFragmentProvider;

  private final Provider<SettingsFragment> providerSettingsFragmentProvider;

  private final Provider<PurchaseFragment> providerPurchaseFragmentProvider;

  private final Provider<KillSwitchFragment> providerKillSwitchFragmentProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Stores the providers only; nothing is requested from them until injectMembers runs.
   */
  public VpnActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<VpnFragment> providerVpnFragmentProvider,
      Provider<ServersFragment> providerServersFragmentProvider,
      Provider<SettingsFragment> providerSettingsFragmentProvider,
      Provider<PurchaseFragment> providerPurchaseFragmentProvider,
      Provider<KillSwitchFragment> providerKillSwitchFragmentProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.providerVpnFragmentProvider = providerVpnFragmentProvider;
    this.providerServersFragmentProvider = providerServersFragmentProvider;
    this.providerSettingsFragmentProvider = providerSettingsFragmentProvider;
    this.providerPurchaseFragmentProvider = providerPurchaseFragmentProvider;
    this.providerKillSwitchFragmentProvider = providerKillSwitchFragmentProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<VpnActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<VpnFragment> providerVpnFragmentProvider,
      Provider<ServersFragment> providerServersFragmentProvider,
      Provider<SettingsFragment> providerSettingsFragmentProvider,
      Provider<PurchaseFragment> providerPurchaseFragmentProvider,
      Provider<KillSwitchFragment> providerKillSwitchFragmentProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new VpnActivity_MembersInjector(
        supportFragmentInjectorProvider,
        frameworkFragmentInjectorProvider,
        providerVpnFragmentProvider,
        providerServersFragmentProvider,
        providerSettingsFragmentProvider,
        providerPurchaseFragmentProvider,
        providerKillSwitchFragmentProvider,
        viewModelFactoryProvider);
  }

  /**
   * Each call replaces all eight fields, so injecting the same activity twice swaps in new Lazy
   * wrappers and drops any fragments already cached.
   */
  @Override
  public void injectMembers(VpnActivity instance) {
    // Sets DaggerAppCompatActivity's supportFragmentInjector, which it hands to attached fragments
    // that ask to be injected.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
        instance, frameworkFragmentInjectorProvider.get());
    // A new Lazy is made per injection, so a recreated activity gets new fragment instances.
    // Within one activity, repeated show calls reuse the cached one; for example, calling
    // showServersFragment twice asks the provider once.
    injectProviderVpnFragment(instance, DoubleCheck.lazy(providerVpnFragmentProvider));
    injectProviderServersFragment(instance, DoubleCheck.lazy(providerServersFragmentProvider));
    injectProviderSettingsFragment(instance, DoubleCheck.lazy(providerSettingsFragmentProvider));
    injectProviderPurchaseFragment(instance, DoubleCheck.lazy(providerPurchaseFragmentProvider));
    injectProviderKillSwitchFragment(
        instance, DoubleCheck.lazy(providerKillSwitchFragmentProvider));
    // The factory is fetched eagerly and exists as soon as injection ends, unlike the fragments.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Writes the Kotlin lateinit field directly. Until it runs, reading providerVpnFragment throws
   * UninitializedPropertyAccessException.
   */
  public static void injectProviderVpnFragment(
      VpnActivity instance, Lazy<VpnFragment> providerVpnFragment) {
    instance.providerVpnFragment = providerVpnFragment;
  }

  public static void injectProviderServersFragment(
      VpnActivity instance, Lazy<ServersFragment> providerServersFragment) {
    instance.providerServersFragment = providerServersFragment;
  }

  public static void injectProviderSettingsFragment(
      VpnActivity instance, Lazy<SettingsFragment> providerSettingsFragment) {
    instance.providerSettingsFragment = providerSettingsFragment;
  }

  public static void injectProviderPurchaseFragment(
      VpnActivity instance, Lazy<PurchaseFragment> providerPurchaseFragment) {
    instance.providerPurchaseFragment = providerPurchaseFragment;
  }

  public static void injectProviderKillSwitchFragment(
      VpnActivity instance, Lazy<KillSwitchFragment> providerKillSwitchFragment) {
    instance.providerKillSwitchFragment = providerKillSwitchFragment;
  }

  /**
   * Unlike the fragment fields, this takes the value itself rather than a Lazy.
   */
  public static void injectViewModelFactory(
      VpnActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
