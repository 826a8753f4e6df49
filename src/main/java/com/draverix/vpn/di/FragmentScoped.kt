package com.draverix.vpn.di

import javax.inject.Scope

/**
 * One instance per fragment subcomponent.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScoped
