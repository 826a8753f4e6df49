/*
 * Registers a subcomponent whose injector fills a SignInActivity. bindAndroidInjectorFactory
 * exposes the subcomponent's Builder as an AndroidInjector.Factory in a map keyed by
 * SignInActivity.class, where dagger-android looks up the factory for the activity being injected;
 * each injection builds a new subcomponent with SignInActivityModule installed.
 */
package com.draverix.vpn.di;

import com.draverix.vpn.auth.SignInActivity;
import com.draverix.vpn.auth.SignInActivityModule;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Generated for the @ContributesAndroidInjector method that injects {@link SignInActivity}.
 */
@dagger.Module(subcomponents = ActivityBindingModule_BindSignInActivityModule$app_release.SignInActivitySubcomponent.class)
public abstract class ActivityBindingModule_BindSignInActivityModule$app_release {
  /**
   * Never instantiated; Dagger reads only the abstract binding and the annotations.
   */
  private ActivityBindingModule_BindSignInActivityModule$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(SignInActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SignInActivitySubcomponent.Builder builder);

  @ActivityScoped
  @Subcomponent(modules = SignInActivityModule.class)
  public interface SignInActivitySubcomponent extends AndroidInjector<SignInActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SignInActivity> {}
  }
}
