package com.draverix.vpn.auth

import android.content.Context
import android.net.ConnectivityManager
import android.util.Patterns
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.draverix.vpn.R
import com.draverix.vpn.base.BaseViewModel
import com.draverix.vpn.network.DordeZoApi
import com.draverix.vpn.utils.SharedPrefManager
import com.draverix.vpn.utils.models.CurrentUser
import kotlinx.coroutines.launch

/**
 * Drives the sign-in screen: the view state (0 welcome, 1 email, 2 email input, 3 password,
 * 4 registration), the field errors and alerts, and the calls to the backend. The text fields and
 * check boxes are bound both ways to the observable fields below.
 */
class SignInViewModel(private val context: Context, private val ksApi: DordeZoApi, private val sp: SharedPrefManager) : BaseViewModel() {

    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()
    val showAlertTextLiveData = MutableLiveData<String>()
    val showErrorForEmailLayoutLiveData = MutableLiveData<String?>()
    val showErrorForPasswordLayoutLiveData = MutableLiveData<String?>()
    val showErrorForConfirmPasswordLayoutLiveData = MutableLiveData<String?>()
    val changeCurrentViewStateLiveData = MutableLiveData<Int>()
    val isNeedShowVpnActivityLiveData = MutableLiveData<Boolean>()
    val isNeedShowNoInternetErrorLiveData = MutableLiveData<Boolean>()

    /**
     * Kept in step with changeCurrentViewStateLiveData through setViewState.
     */
    var currentViewState = 0

    val email = ObservableField<String>("")
    val password = ObservableField<String>("")
    val confirmPassword = ObservableField<String>("")
    val termsAccepted = ObservableBoolean()
    val emailsAgree = ObservableBoolean()

    private var started = false

    /**
     * Called on every view creation; the start runs once per model. Saved credentials sign in by
     * themselves, else this device's guest account if guest auto-login is available; the splash
     * stays until that ends, and any failure shows the welcome state.
     */
    fun subscribe() {
        if (started) return
        started = true
        val savedEmail = sp.getEmail()
        val savedPassword = sp.getPassword()
        when {
            // When offline, no auto sign-in is tried, and the welcome state shows with the error.
            !isOnline() -> {
                isNeedShowNoInternetErrorLiveData.value = true
                setViewState(0)
            }
            // Saved credentials take precedence over guest auto-login, and both the e-mail and the
            // password must be non-empty.
            savedEmail.isNotEmpty() && savedPassword.isNotEmpty() -> autoSignIn { ksApi.signIn(savedEmail, savedPassword) }
            sp.isGuestAutoLoginAvailable() -> autoSignIn { ksApi.signInAsGuest(false) }
            else -> setViewState(0)
        }
    }

    fun onFocusChange(hasFocus: Boolean) {
        // Focus moves to the input state only from the welcome or email state; later states stay
        // as they are.
        if (hasFocus && (currentViewState == 0 || currentViewState == 1)) {
            setViewState(2)
        }
    }

    /**
     * Up to the email input it looks the e-mail up and goes on to the password state for an
     * existing account or the registration state for a new one; there it signs in or registers.
     */
    fun onNextBtnClick() {
        when (currentViewState) {
            3 -> signIn()
            4 -> register()
            else -> {
                val mail = validEmail() ?: return
                // isAccountExists runs inside request, so a failure shows as an alert and the
                // state stays unchanged.
                request { setViewState(if (ksApi.isAccountExists(mail)) 3 else 4) }
            }
        }
    }

    fun onGuestBtnClick() {
        request {
            ksApi.signInAsGuest(true)
            // The guest session is the one to resume on the next start.
            sp.saveEmail("")
            sp.savePassword("")
            sp.setUserLoggedAsGuest(true)
            sp.setGuestAutoLoginAvailable(true)
            isNeedShowVpnActivityLiveData.value = true
        }
    }

    fun onForgotPasswordClick() {
        val mail = validEmail() ?: return
        request {
            // A false result shows nothing.
            if (ksApi.recoverPassword(mail)) {
                showAlertTextLiveData.value = context.getString(R.string.S_RECOVERY_SENT, mail)
            }
        }
    }

    private fun signIn() {
        val mail = validEmail() ?: return
        val pass = password.get().orEmpty()
        // The error is cleared as well as set, so a corrected field loses its old message.
        showErrorForPasswordLayoutLiveData.value = if (pass.isEmpty()) context.getString(R.string.S_ENTER_PASSWORD) else null
        if (pass.isEmpty()) return
        request {
            ksApi.signIn(mail, pass)
            onSignedIn(mail, pass)
        }
    }

    private fun register() {
        val mail = validEmail() ?: return
        val pass = password.get().orEmpty()
        val passMatches = pass == confirmPassword.get().orEmpty()
        showErrorForPasswordLayoutLiveData.value = if (pass.isEmpty()) context.getString(R.string.S_ENTER_PASSWORD) else null
        // Both errors are set before returning, so every problem shows at once.
        showErrorForConfirmPasswordLayoutLiveData.value = if (passMatches) null else context.getString(R.string.S_PASSWORDS_DO_NOT_MATCH)
        if (pass.isEmpty() || !passMatches) return
        // Terms are checked only after the fields pass.
        if (!termsAccepted.get()) {
            showAlertTextLiveData.value = context.getString(R.string.S_ACCEPT_TERMS)
            return
        }
        request {
            // After a guest session the new account takes over the guest's (settings' migration).
            if (sp.isUserLoggedAsGuest()) ksApi.authInKsBackend(true, mail, pass, true, emailsAgree.get())
            else ksApi.register(mail, pass, emailsAgree.get())
            onSignedIn(mail, pass)
        }
    }

    private fun onSignedIn(mail: String, pass: String) {
        // Saved so that the next start signs in by itself.
        sp.saveEmail(mail)
        sp.savePassword(pass)
        sp.setUserLoggedAsGuest(false)
        isNeedShowVpnActivityLiveData.value = true
    }

    /** The trimmed e-mail, or null after showing why it cannot be used. */
    private fun validEmail(): String? {
        val mail = email.get().orEmpty().trim()
        val error = when {
            mail.isEmpty() -> context.getString(R.string.S_ENTER_EMAIL)
            !Patterns.EMAIL_ADDRESS.matcher(mail).matches() -> context.getString(R.string.S_INVALID_EMAIL)
            else -> null
        }
        showErrorForEmailLayoutLiveData.value = error
        return if (error == null) mail else null
    }

    private fun autoSignIn(signIn: suspend () -> CurrentUser) {
        uiScope.launch {
            try {
                signIn()
                isNeedShowVpnActivityLiveData.value = true
            } catch (e: Exception) {
                // Any failure, including rejected saved credentials, shows the welcome state
                // without an alert.
                setViewState(0)
            }
        }
    }

    /** Runs a backend job behind the progress dialog; a failure shows the backend's text in the alert. */
    private fun request(job: suspend () -> Unit) {
        // When offline, the job never runs and no progress dialog appears.
        if (!isOnline()) {
            isNeedShowNoInternetErrorLiveData.value = true
            return
        }
        uiScope.launch {
            isNeedShowProgressBarLiveData.value = true
            try {
                job()
            } catch (e: Exception) {
                // The message may be null.
                showAlertTextLiveData.value = e.message
            } finally {
                // Cleared in finally, so the dialog never stays after a failure.
                isNeedShowProgressBarLiveData.value = false
            }
        }
    }

    private fun setViewState(state: Int) {
        currentViewState = state
        changeCurrentViewStateLiveData.value = state
    }

    @Suppress("DEPRECATION")
    private fun isOnline(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only a connected active network counts; with no active network the device counts as
        // offline.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
