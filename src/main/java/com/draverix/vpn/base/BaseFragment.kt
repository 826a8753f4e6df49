/*
 * Shared fragment base that gets the ViewModel factory injected and offers progress-dialog, toast,
 * keyboard and navigation helpers. The progress dialog is a child fragment found by PROGRESS_TAG.
 * A flag set in onSaveInstanceState and cleared in onResume stops it from being shown while state
 * is saved. Navigation takes a fragment class's simple name and forwards it to the host activity
 * through IActivityCallbacks.
 */
package com.draverix.vpn.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import com.draverix.vpn.R
import com.draverix.vpn.purchase.PurchaseFragment
import com.draverix.vpn.servers.ServersFragment
import com.draverix.vpn.settings.SettingsFragment
import com.draverix.vpn.settings.killswitch.KillSwitchFragment
import com.draverix.vpn.utils.ProgressDialog
import com.draverix.vpn.utils.ShowMsgManager
import com.draverix.vpn.vpn.VpnFragment
import dagger.android.support.DaggerFragment
import javax.inject.Inject

/**
 * Base fragment with some helpful methods
 */
abstract class BaseFragment : DaggerFragment() {

    companion object{
        /** Progress dialog TAG */
        const val PROGRESS_TAG = "progress_bar"
    }

    /**
     * DaggerFragment fills this in during onAttach, so it can't be used before the fragment is
     * attached.
     */
    @Inject protected lateinit var viewModelFactory: ViewModelFactory

    /**
     * Provide R.layout to inflate the fragment with it
     */
    internal abstract fun getLayoutRes(): Int

    /** Is Instance State Saved flag */
    private var isInstanceStateSaved: Boolean = false

    override fun onResume() {
        super.onResume()
        // Clearing the flag on resume lets the progress dialog be shown again.
        isInstanceStateSaved = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // After this point DialogFragment.show would commit a transaction that throws
        // IllegalStateException, so showProgressbarDialog checks this flag.
        isInstanceStateSaved = true
    }

    protected fun showProgressbarDialog() {
        // While state is saved the call does nothing, so the dialog simply does not appear.
        if (isInstanceStateSaved) return

        childFragmentManager.let {
            // The tag lookup keeps repeated calls from stacking a second dialog.
            if (it.findFragmentByTag(PROGRESS_TAG) == null) {
                ProgressDialog().show(it, PROGRESS_TAG)
                // Running the transaction now makes the dialog findable by tag at once, so an
                // immediate second show or a hide sees it.
                it.executePendingTransactions()
            }
        }
    }

    protected fun hideProgressbarDialog() {
        // Dismissing allows state loss, so it also runs after state was saved and the dialog
        // cannot outlive its request.
        childFragmentManager.let {
            (it.findFragmentByTag(PROGRESS_TAG) as ProgressDialog?)?.let { dialog ->
                dialog.dismissAllowingStateLoss()
                // Without running the dismissal now, findFragmentByTag would still return the
                // dialog and a following show would be skipped.
                it.executePendingTransactions()
            }
        }
    }

    protected fun showMsgNoInternet() {
        // When the fragment is detached, activity is null and no toast is shown.
        activity?.let {
            ShowMsgManager.showLongToast(
                context = it,
                msg = it.resources.getString(R.string.S_INTERNET_PROBLEM)
            )
        }
    }

    protected fun showKeyboard() {
        // Every step is null-safe, so nothing happens when the fragment has no activity.
        val inputManager = activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    protected fun hideKeyboard() {
        val inputMethodManager = activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        val windowToken = activity?.currentFocus?.windowToken
        inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * Names that match none of the branches, or a host that doesn't implement IActivityCallbacks,
     * only hide the keyboard.
     */
    protected fun showFragment(newFragment: String) {
        if (newFragment == VpnFragment::class.java.simpleName) {
            (activity as? IActivityCallbacks)?.showVpnFragment()
        } else if (newFragment == ServersFragment::class.java.simpleName) {
            (activity as? IActivityCallbacks)?.showServersFragment()
        } else if (newFragment == SettingsFragment::class.java.simpleName) {
            (activity as? IActivityCallbacks)?.showSettingsFragment()
        } else if (newFragment == PurchaseFragment::class.java.simpleName) {
            // The purchase case opens a web page in an external app rather than switching to a
            // fragment.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/expired/"))
            try {
                // If no app can handle the intent, ActivityNotFoundException is caught and the
                // fragment keeps running.
                activity?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {

            }
        } else if (newFragment == KillSwitchFragment::class.java.simpleName) {
            (activity as? IActivityCallbacks)?.showKillswitchFragment()
        }
        //hide keyboard if not hidden
        hideKeyboard()
    }
}
