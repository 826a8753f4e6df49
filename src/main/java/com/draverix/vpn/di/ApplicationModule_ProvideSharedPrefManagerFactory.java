/*
 * Supplies a SharedPrefManager by getting the Application from contextProvider and passing it, as
 * a Context, to ApplicationModule.provideSharedPrefManager. get() repeats both steps on every
 * call, so nothing is cached here. Unlike the factory with no dependencies, create() returns a new
 * instance wrapping the given provider.
 */
package com.draverix.vpn.di;

import android.app.Application;
import android.content.Context;

import com.draverix.vpn.utils.SharedPrefManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Creates the SharedPrefManager; the Context it needs is the Application bound as Context by
 * ApplicationModule.bindContext.
 */
public final class ApplicationModule_ProvideSharedPrefManagerFactory
    implements Factory<SharedPrefManager> {
  private final Provider<Application> contextProvider;

  public ApplicationModule_ProvideSharedPrefManagerFactory(Provider<Application> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefManager get() {
    return provideInstance(contextProvider);
  }

  public static SharedPrefManager provideInstance(Provider<Application> contextProvider) {
    return proxyProvideSharedPrefManager(contextProvider.get());
  }

  public static ApplicationModule_ProvideSharedPrefManagerFactory create(
      Provider<Application> contextProvider) {
    return new ApplicationModule_ProvideSharedPrefManagerFactory(contextProvider);
  }

  /**
   * Takes a Context, so any Context can be passed when called directly; a null result throws
   * NullPointerException with this message.
   */
  public static SharedPrefManager proxyProvideSharedPrefManager(Context context) {
    return Preconditions.checkNotNull(
        ApplicationModule.provideSharedPrefManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
