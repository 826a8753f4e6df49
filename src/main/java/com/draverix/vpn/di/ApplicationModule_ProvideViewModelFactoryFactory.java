/*
 * Supplies a ViewModelFactory built by ApplicationModule.provideViewModelFactory from three
 * dependencies. get() resolves contextProvider, ksApiProvider and sharedPrefManagerProvider in
 * that order, since Java evaluates arguments left to right, and passes the results to the module
 * method. Each get() asks every provider again and calls the module method again; whether those
 * providers return shared instances is decided where they are created.
 */
package com.draverix.vpn.di;

import android.app.Application;
import android.content.Context;

import com.draverix.vpn.base.ViewModelFactory;
import com.draverix.vpn.network.DordeZoApi;
import com.draverix.vpn.utils.SharedPrefManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Creates the ViewModelFactory from the Application (as Context), the API client and the
 * preferences.
 */
public final class ApplicationModule_ProvideViewModelFactoryFactory
    implements Factory<ViewModelFactory> {
  private final Provider<Application> contextProvider;

  private final Provider<DordeZoApi> ksApiProvider;

  private final Provider<SharedPrefManager> sharedPrefManagerProvider;

  /**
   * Keeps the providers rather than their values, so nothing is resolved until get() is called.
   */
  public ApplicationModule_ProvideViewModelFactoryFactory(
      Provider<Application> contextProvider,
      Provider<DordeZoApi> ksApiProvider,
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    this.contextProvider = contextProvider;
    this.ksApiProvider = ksApiProvider;
    this.sharedPrefManagerProvider = sharedPrefManagerProvider;
  }

  @Override
  public ViewModelFactory get() {
    return provideInstance(contextProvider, ksApiProvider, sharedPrefManagerProvider);
  }

  public static ViewModelFactory provideInstance(
      Provider<Application> contextProvider,
      Provider<DordeZoApi> ksApiProvider,
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    return proxyProvideViewModelFactory(
        contextProvider.get(), ksApiProvider.get(), sharedPrefManagerProvider.get());
  }

  public static ApplicationModule_ProvideViewModelFactoryFactory create(
      Provider<Application> contextProvider,
      Provider<DordeZoApi> ksApiProvider,
      Provider<SharedPrefManager> sharedPrefManagerProvider) {
    return new ApplicationModule_ProvideViewModelFactoryFactory(
        contextProvider, ksApiProvider, sharedPrefManagerProvider);
  }

  /**
   * The Application arrives here as a Context; a null result from the module method throws
   * NullPointerException with the message below.
   */
  public static ViewModelFactory proxyProvideViewModelFactory(
      Context context, DordeZoApi ksApi, SharedPrefManager sharedPrefManager) {
    return Preconditions.checkNotNull(
        ApplicationModule.provideViewModelFactory(context, ksApi, sharedPrefManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
