package com.draverix.vpn.base

/**
 * For activity control button BACK we provide own method onBackPressed.
 * Every Fragment with any additional control over BackPressed button has to implement this interface and call back when
 * they goona close themself
 */
interface IOnBackPressed {

    /**
     * Method to boilerplate all implemented classes to manage the way activity behaves on back press
     *
     * @return Boolean is telling activity it can process or not the back button press
     */
    fun onBackPressed(): Boolean
}
