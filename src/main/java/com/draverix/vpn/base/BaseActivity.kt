package com.draverix.vpn.base

import android.os.Bundle
import dagger.android.support.DaggerAppCompatActivity

/**
 * Base activity with methods to inject specific fragment
 */
abstract class BaseActivity : DaggerAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        // After a restore the fragment manager re-creates the previous fragment itself; adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(getContainerId(), getDefaultFragment())
                .commitAllowingStateLoss()
        }
    }

    /**
     * Method to provide the BaseFragment that is placed into the activity
     */
    internal abstract fun getDefaultFragment(): BaseFragment

    /**
     * Method to provide ID resource of container
     */
    internal abstract fun getContainerId(): Int

    /**
     * Method to provide layout of base activity.
     * For using in onCreate(savedInstanceState)
     */
    internal abstract fun getLayoutRes(): Int

    /**
     * Fragments that are not IOnBackPressed, or an empty container, fall through to default back
     * handling.
     */
    override fun onBackPressed() {
        var processBackPress = true
        supportFragmentManager.let {
            //get current fragment placed inside of container
            val currentFragment = it.findFragmentById(getContainerId())

            //check is it implementing OnBackPressed
            (currentFragment as? IOnBackPressed)?.run {
                // A false result means the fragment consumed the press and the activity must not
                // pop or finish.
                processBackPress = this.onBackPressed()
            }
        }

        if (processBackPress) {
            super.onBackPressed()
        }
    }
}
