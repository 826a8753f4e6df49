package com.draverix.vpn.settings

import android.content.Context
import android.text.TextUtils
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.draverix.vpn.R
import com.draverix.vpn.base.BaseViewModel
import com.draverix.vpn.base.ViewModelFactory
import com.draverix.vpn.network.DordeZoApi
import com.draverix.vpn.utils.NavigationManager
import com.draverix.vpn.utils.SharedPrefManager
import kotlinx.coroutines.launch

/**
 * Backs the settings screen: the account rows, changing the password, logging out and turning a
 * guest account into a real one. It is cached and shared, so each screen start reloads the account.
 */
class SettingsViewModel(val context: Context, val ksApi: DordeZoApi, val sp: SharedPrefManager) : BaseViewModel() {

    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()
    val showErrorForCurrentPassLayoutLiveData = MutableLiveData<String?>()
    val showErrorForNewPasswordLayoutLiveData = MutableLiveData<String?>()
    val showErrorForConfirmPasswordLayoutLiveData = MutableLiveData<String?>()
    val showAlertTextLiveData = MutableLiveData<String?>()

    val email = ObservableField<String>()
    val expires = ObservableField<String>()
    val currentPass = ObservableField<String>()
    val newPass = ObservableField<String>()
    val newPassConf = ObservableField<String>()

    /** Read before subscribe(), so it comes from the signed-in user each time. */
    val isTempAcc: Boolean
        get() = ksApi.currentUser?.tempAccount ?: false

    fun subscribe() {
        // The fragment observes anew on every view; a text already shown must not come back.
        showAlertTextLiveData.value = null
        // With no signed-in user the rows keep their old values and no refresh starts.
        val user = ksApi.currentUser ?: return
        email.set(user.email)
        // The stored status shows at once; the launch below replaces it when the backend answers.
        expires.set(user.accountStatus.timeLeftString)
        uiScope.launch {
            try {
                expires.set(ksApi.updateAccountStatus().timeLeftString)
            } catch (e: Exception) {
                // the last known status stays on screen
            }
        }
    }

    /**
     * The new account's e-mail and password are asked for on the sign-in screen, which turns the
     * guest account into that account; it must not sign the guest in again by itself.
     */
    fun doOnMigrate() {
        sp.setGuestAutoLoginAvailable(false)
        NavigationManager.openSignInActivity(context, true)
    }

    fun doOnLogOut() {
        uiScope.launch {
            isNeedShowProgressBarLiveData.value = true
            try {
                ksApi.logOut()
            } catch (e: Exception) {
                // signed out on this device all the same
            }
            // Stored credentials and guest flags are wiped even when the backend call failed, so
            // the stored account is not reused.
            sp.saveEmail("")
            sp.savePassword("")
            sp.setUserLoggedAsGuest(false)
            sp.setGuestAutoLoginAvailable(false)
            isNeedShowProgressBarLiveData.value = false
            // Runs only after the local sign-out steps and the progress reset, just before the
            // sign-in screen opens.
            ViewModelFactory.clear()
            NavigationManager.openSignInActivity(context, true)
        }
    }

    fun confirmBtnClick() {
        val current = currentPass.get() ?: ""
        val new = newPass.get() ?: ""
        val confirmation = newPassConf.get() ?: ""
        var valid = true
        // All three checks run before returning, so every field shows its own error at once.
        if (TextUtils.isEmpty(current)) {
            showErrorForCurrentPassLayoutLiveData.value = context.getString(R.string.S_ENTER_CURRENT_PASSWORD)
            valid = false
        }
        if (TextUtils.isEmpty(new)) {
            showErrorForNewPasswordLayoutLiveData.value = context.getString(R.string.S_ENTER_NEW_PASSWORD)
            valid = false
        }
        // An empty confirmation with an empty new password passes here; the empty check above
        // catches that case.
        if (confirmation != new) {
            showErrorForConfirmPasswordLayoutLiveData.value = context.getString(R.string.S_PASSWORDS_DO_NOT_MATCH)
            valid = false
        }
        if (!valid) return
        uiScope.launch {
            isNeedShowProgressBarLiveData.value = true
            try {
                ksApi.changePassword(current, new)
                // The new password is saved only when one was stored before; an empty stored
                // password stays empty.
                if (!TextUtils.isEmpty(sp.getPassword())) sp.savePassword(new)
                showAlertTextLiveData.value = context.getString(R.string.S_PASS_CHANGED)
            } catch (e: Exception) {
                // e.message may be null, the same value subscribe() uses to mean no text.
                showAlertTextLiveData.value = e.message
            } finally {
                isNeedShowProgressBarLiveData.value = false
            }
        }
    }

    /**
     * Clears the inputs and their errors but leaves showAlertTextLiveData as it is.
     */
    fun clearPasswordFields() {
        currentPass.set("")
        newPass.set("")
        newPassConf.set("")
        showErrorForCurrentPassLayoutLiveData.value = null
        showErrorForNewPasswordLayoutLiveData.value = null
        showErrorForConfirmPasswordLayoutLiveData.value = null
    }

    /** 1 = current, 2 = new, 3 = confirmation: typing there clears that field's error. */
    fun onTextChanged(field: Int) {
        // Any other number is ignored.
        val error = when (field) {
            1 -> showErrorForCurrentPassLayoutLiveData
            2 -> showErrorForNewPasswordLayoutLiveData
            3 -> showErrorForConfirmPasswordLayoutLiveData
            else -> return
        }
        // The value is set only when an error is showing, so typing does not notify observers on
        // every key.
        if (error.value != null) error.value = null
    }
}
