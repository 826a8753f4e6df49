/*
 * Hosts the sign-in screen by giving BaseActivity its layout, its container id and an injected
 * SignInFragment.
 */
package com.draverix.vpn.auth

import com.draverix.vpn.R
import com.draverix.vpn.base.BaseActivity
import dagger.Lazy
import javax.inject.Inject

/**
 * This is an activity to show SignInFragment
 */
class SignInActivity : BaseActivity() {

    /**
     * Lazy creates the fragment only when getDefaultFragment runs, which BaseActivity calls only
     * when there is no saved state.
     */
    @Inject lateinit internal var providerSignInFragment: Lazy<SignInFragment>


    override fun getDefaultFragment(): SignInFragment {
        return providerSignInFragment.get()
    }

    override fun getContainerId(): Int {
        return R.id.fragment_container
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_sign_in
    }
}
