/*
 * Shows the settings screen, which binds a SettingsViewModel to the layout and switches between
 * the main settings panel and an inline change-password panel. The model's LiveData drives the
 * progress dialog, the error text on each password field and the result alerts, while click
 * listeners send user actions to the model or to other screens. The flag isChangePasswordOnScreen
 * records which panel is showing, and onBackPressed reads it to choose between going back to the
 * settings panel and leaving for the VPN screen. A single stored dialog reference stops a second
 * logout confirmation from opening while one is still up.
 */
package com.draverix.vpn.settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.draverix.vpn.R
import com.draverix.vpn.base.BaseFragment
import com.draverix.vpn.base.IOnBackPressed
import com.draverix.vpn.databinding.FragmentSettingsBinding
import com.draverix.vpn.settings.killswitch.KillSwitchFragment
import com.draverix.vpn.utils.AnimationUtils
import com.draverix.vpn.utils.ShowMsgManager
import com.draverix.vpn.vpn.VpnFragment
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.KSStringProviderManager

import java.util.Locale

import javax.inject.Inject

class SettingsFragment @Inject constructor() : BaseFragment(), IOnBackPressed {
    private lateinit var model: SettingsViewModel
    private lateinit var binding: FragmentSettingsBinding
    /**
     * Set to true by showChangePasswordScreen and to false by showSettingsScreen, so it follows
     * the panel that was last animated in.
     */
    private var isChangePasswordOnScreen: Boolean = false
    /**
     * Non-null only while the logout confirmation is open; the dismiss listener clears it.
     */
    private var logoutDialog: AlertDialog? = null
    override fun getLayoutRes(): Int {
        return R.layout.fragment_settings
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is obtained in onCreate, so onCreateView can use it and it stays the same
        // across view recreation; onCreateView would fail with an uninitialized lateinit if this
        // had not run first.
        model = ViewModelProviders.of(this, viewModelFactory).get(SettingsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        binding.model = model
        // Observers are registered with the view as owner each time the view is created, before
        // the model starts its own subscriptions; they go with the view.
        subscribe()
        model.subscribe()
        return binding.root
    }

    private fun subscribe() {
        // A null value is treated the same as false and hides the progress dialog.
        model.isNeedShowProgressBarLiveData.observe(viewLifecycleOwner, Observer { show ->
            if (show != null && show) {
                showProgressbarDialog()
            } else {
                hideProgressbarDialog()
            }
        })
        // isTempAcc is read once here and is not observed, so a change to it only shows after the
        // view is created again.
        setViewStateBasedOnAccount(model.isTempAcc)
        binding.settingsClose.setOnClickListener { this.onBackPressed() }
        binding.settingBtnLogout.setOnClickListener { this.showLogOutDialog() }
        binding.settingsChangePasswordClicker.setOnClickListener { this.showChangePasswordScreen() }
        binding.settingsRateUsClicker.setOnClickListener { this.showRateUsScreen() }
        binding.settingsSupportClicker.setOnClickListener { this.showEmailScreen() }
        binding.migrateBtn.setOnClickListener { model.doOnMigrate() }
        binding.settingsKillswitchClicker.setOnClickListener { this.showKillSwitchScreen() }
        // change password
        model.showErrorForCurrentPassLayoutLiveData.observe(viewLifecycleOwner, Observer { errorString ->
            binding.changePasswordCurrentEtLayout.isErrorEnabled = errorString != null
            binding.changePasswordCurrentEtLayout.error = errorString
        })
        model.showErrorForNewPasswordLayoutLiveData.observe(viewLifecycleOwner, Observer { errorString ->
            binding.changePasswordNewPassEtLayout.isErrorEnabled = errorString != null
            binding.changePasswordNewPassEtLayout.error = errorString
        })
        model.showErrorForConfirmPasswordLayoutLiveData.observe(viewLifecycleOwner, Observer { errorString ->
            binding.changePasswordConfNewPassEtLayout.isErrorEnabled = errorString != null
            binding.changePasswordConfNewPassEtLayout.error = errorString
        })
        binding.changePasswordBackBtn.setOnClickListener { this.showSettingsScreen() }
        // Only the DONE action submits the form. Returning false for any other action leaves that
        // action to the default handling.
        binding.changePasswordConfNewPassEt.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_DONE) {
                model.confirmBtnClick()
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
        // The model reports success by posting exactly the localized S_PASS_CHANGED string: that
        // text gives a toast and a return to the settings panel, and any other non-null text opens
        // an error dialog.
        model.showAlertTextLiveData.observe(viewLifecycleOwner, Observer { alertText ->
            if (alertText == null) return@Observer
            hideKeyboard()
            if (alertText == activity!!.getString(R.string.S_PASS_CHANGED)) {
                ShowMsgManager.showShortToast(activity!!, alertText)
                showSettingsScreen()
            } else {
                ShowMsgManager.showAlertDialog(activity!!, activity!!.getString(R.string.S_ERROR), alertText, activity!!.getString(R.string.S_OK)).show()
            }
        })

    }

    private fun showEmailScreen() {
        val emailIntent = Intent(Intent.ACTION_SEND)
        // NEW_TASK starts the mail app in its own task, apart from this activity's back stack.
        emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        emailIntent.type = "vnd.android.cursor.item/email"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(KSStringProviderManager.getInstance().stringProvider.supportAddress))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity!!.getString(R.string.email_subject))
        emailIntent.putExtra(Intent.EXTRA_TEXT, getSupportEmailBody())
        // If no app can handle the intent, startActivity throws; the catch shows the no-email-app
        // toast instead of crashing.
        try {
            startActivity(emailIntent)
        } catch (e: Exception) {
            ShowMsgManager.showLongToast(activity!!, activity!!.getString(R.string.S_NO_EMAIL_APP))
        }
    }

    private fun showChangePasswordScreen() {
        isChangePasswordOnScreen = true
        AnimationUtils.hideSlideUpWithAlpha(binding.settingsLayout)
        AnimationUtils.showSlidedUpWithAlpha(binding.changePasswordLayout)
    }

    private fun setViewStateBasedOnAccount(isTempAccount: Boolean) {
        if (isTempAccount) {
            binding.settingsAccClicker.visibility = View.GONE
            binding.settingsChangePasswordClicker.visibility = View.GONE
            binding.clTempAccountView.visibility = View.VISIBLE
        } else {
            binding.settingsAccClicker.visibility = View.VISIBLE
            binding.settingsChangePasswordClicker.visibility = View.VISIBLE
            binding.clTempAccountView.visibility = View.GONE
        }
    }

    private fun showSettingsScreen() {
        isChangePasswordOnScreen = false
        // The password fields are cleared before the panel hides, so the next time the
        // change-password panel opens it is empty.
        model.clearPasswordFields()
        AnimationUtils.hideSlideDownWithAlpha(binding.changePasswordLayout)
        AnimationUtils.showSlideDownWithAlpha(binding.settingsLayout)
    }

    private fun showRateUsScreen() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.draverix.vpn")
        startActivity(intent)
    }

    private fun showLogOutDialog() {
        // A tap while the dialog is already open does nothing.
        if (logoutDialog != null) return
        logoutDialog = ShowMsgManager.showAlertDialog(activity!!,
                activity!!.getString(R.string.S_INFORMATION),
                activity!!.getString(R.string.S_LOGOUT_CONFIRMATION),
                activity!!.getString(R.string.S_YES_BTN),
                Runnable { model.doOnLogOut() },
                activity!!.getString(R.string.S_CANCEL))
        // Clearing the reference on dismiss, whether from either button or from cancelling, lets
        // the dialog open again later.
        logoutDialog!!.setOnDismissListener { logoutDialog = null }
        logoutDialog!!.show()
    }

    private fun showKillSwitchScreen() {
        showFragment(KillSwitchFragment::class.java.simpleName)
    }

    /**
     * The parts are joined in a fixed order: body title, a space, the device model, then one line
     * each for the Android release, the app version, the account email from the model and the ISO
     * 639-2 language code, for example "eng" for English.
     */
    private fun getSupportEmailBody(): String {
        return activity!!.getString(R.string.feedback_email_body_title) + " " +
                Build.MODEL + "\nAndroid version: " + Build.VERSION.RELEASE + "\nApp version: 1.1\nAccount: " +
                model.email.get() + "\nDevice language ISO: " + Locale.getDefault().isO3Language
    }

    /**
     * Returns false whichever branch runs.
     */
    override fun onBackPressed(): Boolean {
        if (isChangePasswordOnScreen) {
            showSettingsScreen()
        } else {
            // From the main settings panel, back goes to the VPN screen, looked up by its simple
            // class name.
            showFragment(VpnFragment::class.java.simpleName)
        }
        return false
    }
}
