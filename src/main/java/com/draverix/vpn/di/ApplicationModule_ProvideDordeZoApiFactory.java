/*
 * Supplies the DordeZoApi by calling ApplicationModule.provideDordeZoApi through get,
 * provideInstance and proxyProvideDordeZoApi in turn. Nothing is cached here, so every get() calls
 * the module method again, and create() returns the single static INSTANCE.
 */
package com.draverix.vpn.di;

import com.draverix.vpn.network.DordeZoApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Creates the DordeZoApi through ApplicationModule.provideDordeZoApi; it has no dependencies, so
 * one shared factory instance serves every caller.
 */
public final class ApplicationModule_ProvideDordeZoApiFactory implements Factory<DordeZoApi> {
  private static final ApplicationModule_ProvideDordeZoApiFactory INSTANCE =
      new ApplicationModule_ProvideDordeZoApiFactory();

  @Override
  public DordeZoApi get() {
    return provideInstance();
  }

  public static DordeZoApi provideInstance() {
    return proxyProvideDordeZoApi();
  }

  public static ApplicationModule_ProvideDordeZoApiFactory create() {
    return INSTANCE;
  }

  public static DordeZoApi proxyProvideDordeZoApi() {
    // A null from the module method fails at once with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(
        ApplicationModule.provideDordeZoApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
