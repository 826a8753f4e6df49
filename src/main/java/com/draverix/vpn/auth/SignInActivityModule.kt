package com.draverix.vpn.auth

import com.draverix.vpn.di.FragmentScoped
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * This is an activity module to provide SignInFragment
 */
@Module
abstract class SignInActivityModule {

    /**
     * Generates a subcomponent so SignInFragment gets field injection when it attaches, scoped to
     * the fragment's lifetime.
     */
    @FragmentScoped
    @ContributesAndroidInjector
    // fragment injection
    internal abstract fun provideSignInFragment(): SignInFragment

}
