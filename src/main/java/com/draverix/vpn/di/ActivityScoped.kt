package com.draverix.vpn.di

import javax.inject.Scope

/**
 * One instance per activity subcomponent.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScoped
