/*
 * Runs a sign-in screen whose single layout is reshaped into welcome, email, sign-in and
 * create-account steps by toggling view visibility, button texts and the main panel's gravity.
 * SignInViewModel holds the flow. It posts progress, alert, field-error, step, navigation and
 * no-internet signals through LiveData, and subscribe() maps each one onto the views.
 * setListeners() sends focus, keyboard Done and back-button input back to the model. The model is
 * created in onCreate, before onCreateView attaches observers, binds it and registers listeners.
 * Back handling reads model.currentViewState and the keyboard flag to choose between hiding the
 * keyboard, stepping back to the email step or returning true.
 */
package com.draverix.vpn.auth

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.draverix.vpn.R
import com.draverix.vpn.base.BaseFragment
import com.draverix.vpn.base.IOnBackPressed
import com.draverix.vpn.databinding.FragmentSignInBinding
import com.draverix.vpn.utils.AnimationUtils
import com.draverix.vpn.utils.NavigationManager
import com.draverix.vpn.utils.ShowMsgManager
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.StringUtils
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import java.util.Calendar
import javax.inject.Inject

/**
 * The constructor is injectable through javax.inject, and the view model comes from the inherited
 * viewModelFactory.
 */
class SignInFragment @Inject constructor() : BaseFragment(), IOnBackPressed {

    private lateinit var model: SignInViewModel
    private lateinit var binding: FragmentSignInBinding

    /**
     * Non-null only while an alert from showAlertTextLiveData is on screen; that null check is
     * what stops a second alert from stacking on the first.
     */
    var alertDialog: AlertDialog? = null
    /**
     * Mirrors the soft keyboard state reported by KeyboardVisibilityEvent, so onBackPressed can
     * make a back press just close the keyboard.
     */
    private var isKeyBoardShowing: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders scopes the model to this fragment, so the same instance is returned
        // across configuration changes; it must exist before onCreateView uses it.
        model = ViewModelProviders.of(this, viewModelFactory).get(SignInViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSignInBinding.inflate(inflater, container, false)

        // The fragment's observers are attached first, then the model's own subscribe() runs, and
        // only then is the model handed to the layout's data-binding expressions.
        subscribe()
        model.subscribe()
        binding.model = model

        binding.signInBottomTv.text = "\u00a9 " + Calendar.getInstance().get(Calendar.YEAR).toString() + " " + getString(R.string.app_name)
        // LinkMovementMethod makes the links in the HTML terms text clickable.
        binding.signInTermsTv.movementMethod = LinkMovementMethod.getInstance()
        // activity!! throws if the fragment is not attached at this point; the same holds for the
        // colour lookups that follow.
        val termsText = StringUtils.getStringById(activity!!.applicationContext, R.string.S_I_HAVE_READ_AND_AGREE_TO)
        // The terms text carries the black text colour value; swap it for the link colour
        val textColorBlack = activity!!.resources?.getColor(R.color.colorTextBlack)
        val linkColor = activity!!.resources?.getColor(R.color.colorLink)
        binding.signInTermsTv.text = Html.fromHtml(termsText.replace(textColorBlack.toString(), linkColor.toString()))
        // The email field and its layout start unfocusable, so the field cannot take focus before
        // setListeners() wires model.onFocusChange to it.
        binding.signInEmailEt.isFocusable = false
        binding.signInEmailEt.isFocusableInTouchMode = false
        binding.signInEmailEtLayout.isFocusable = false
        binding.signInEmailEtLayout.isFocusableInTouchMode = false
        setListeners()
        return binding.root
    }

    override fun onStop() {
        super.onStop()
        // Dismissing fires the dismiss listener set in subscribe(), which resets alertDialog to
        // null so a later alert can show.
        alertDialog?.dismiss()
    }

    /**
     * Returns true only in a state other than 0 with the keyboard hidden and the state already 1;
     * all other cases return false. Example: in state 3 with the keyboard open, the first press
     * hides it, the next calls setViewState(1) and records 1, and a further press returns true. In
     * state 0 nothing changes.
     */
    override fun onBackPressed(): Boolean {
        if (model.currentViewState != 0) {
            if (isKeyBoardShowing) {
                hideKeyboard()
            } else if (model.currentViewState != 1) {
                setViewState(1)
                // setViewState only changes views, so the model's state is written here to keep
                // the two in step.
                model.currentViewState = 1
            } else {
                return true
            }
        }

        return false
    }

    // States: 0 welcome, 1 email, 2 email input, 3 password, 4 registration
    private fun setViewState(stateView: Int) {
        // Each branch sets only the views it names and leaves the others as the previous state
        // left them, so the screen depends on the earlier state too; values outside 0 to 4 change
        // nothing.
        when (stateView) {
            0 -> {
                hideKeyboard()
                // Clearing focus is posted to the view's queue, so it runs after this handler
                // returns rather than midway through these view changes.
                binding.signInEmailEt.post { binding.signInEmailEt.clearFocus() }

                AnimationUtils.showSlideUp(binding.signInBottomTv)

                binding.signInBtnNext.visibility = View.VISIBLE
                binding.signInEmailEtLayout.visibility = View.VISIBLE

                binding.signInImgMain.visibility = View.VISIBLE

                binding.signInBtnGuest.visibility = View.VISIBLE
                binding.orTv.visibility = View.VISIBLE
                binding.signInWelcomeSign.visibility = View.VISIBLE
                binding.signInLoginToProtectSign.visibility = View.VISIBLE

                // Only state 0 hides the splash image, progress and app name; no other branch
                // touches them.
                binding.signInSplashImg.visibility = View.GONE
                binding.signInSplashProgress.visibility = View.GONE
                binding.signInSplashTvAppName.visibility = View.GONE

            }

            1 -> {
                hideKeyboard()

                // Only this state also clears the email error, so returning to the email step
                // shows no leftover field errors.
                binding.signInEmailEtLayout.error = null
                binding.signInPassEtLayout.error = null
                binding.signInPassConfEtLayout.error = null

                binding.signInBtnNext.text = activity?.resources?.getString(R.string.S_CONTINUE)
                binding.signInBackLayout.visibility = View.GONE

                binding.signInPassEtLayout.visibility = View.GONE
                binding.signInPassConfEtLayout.visibility = View.GONE
                binding.signInTermsLayout.visibility = View.GONE
                binding.signInLayoutEmailsAgree.visibility = View.GONE
                binding.signInBtnForgotPassword.visibility = View.GONE
                // The cast requires the panel's parent to be a FrameLayout. Assigning layoutParams
                // back is what makes the new bottom gravity take effect; state 2 sets top gravity
                // the same way.
                val layoutParams = binding.signInMainLayout.layoutParams as FrameLayout.LayoutParams
                layoutParams.gravity = Gravity.BOTTOM
                binding.signInMainLayout.layoutParams = layoutParams

                binding.signInImgMain.visibility = View.VISIBLE

                binding.signInBottomTv.visibility = View.VISIBLE
                binding.signInBtnGuest.visibility = View.VISIBLE
                binding.orTv.visibility = View.VISIBLE
                binding.signInWelcomeSign.visibility = View.VISIBLE
                binding.signInLoginToProtectSign.visibility = View.VISIBLE

                binding.signInEmailEt.clearFocus()
            }
            2 -> {
                binding.signInPassEtLayout.error = null
                binding.signInPassConfEtLayout.error = null

                binding.signInBackLayoutTvTitle.text = ""
                binding.signInBtnNext.text = activity?.resources?.getString(R.string.S_CONTINUE)

                binding.signInBackLayout.visibility = View.VISIBLE
                binding.signInBtnGuest.visibility = View.VISIBLE
                binding.orTv.visibility = View.VISIBLE

                binding.signInBottomTv.visibility = View.GONE
                binding.signInTvAppName.visibility = View.GONE
                binding.signInImgMain.visibility = View.GONE
                binding.signInPassEtLayout.visibility = View.GONE
                binding.signInPassConfEtLayout.visibility = View.GONE
                binding.signInTermsLayout.visibility = View.GONE
                binding.signInLayoutEmailsAgree.visibility = View.GONE
                binding.signInBtnForgotPassword.visibility = View.GONE
                binding.signInWelcomeSign.visibility = View.GONE
                binding.signInLoginToProtectSign.visibility = View.GONE

                val layoutParams = binding.signInMainLayout.layoutParams as FrameLayout.LayoutParams
                layoutParams.gravity = Gravity.TOP
                binding.signInMainLayout.layoutParams = layoutParams

                // Focus is requested through post so it lands after the field and its parents have
                // their new visibility and gravity, and the focus listener then reports it to the
                // model.
                binding.signInEmailEt.post { binding.signInEmailEt.requestFocus() }
            }
            3 -> {
                binding.signInPassEtLayout.error = null
                binding.signInPassConfEtLayout.error = null

                binding.signInBackLayoutTvTitle.text = activity?.resources?.getString(R.string.S_SIGN_IN)
                binding.signInBtnNext.text = activity?.resources?.getString(R.string.S_SIGN_IN)
                // Both password fields are emptied each time state 3 or 4 is entered, so text
                // typed for one step never carries into the other.
                binding.signInPassEt.setText("")
                binding.signInPassConfEt.setText("")
                binding.signInPassEt.requestFocus()

                binding.signInBottomTv.visibility = View.GONE

                binding.signInPassConfEtLayout.visibility = View.GONE
                binding.signInTermsLayout.visibility = View.GONE
                binding.signInLayoutEmailsAgree.visibility = View.GONE
                binding.signInTvAppName.visibility = View.GONE
                binding.signInImgMain.visibility = View.GONE

                binding.signInBtnGuest.visibility = View.GONE
                binding.orTv.visibility = View.GONE
                binding.signInWelcomeSign.visibility = View.GONE
                binding.signInLoginToProtectSign.visibility = View.GONE

                binding.signInBackLayout.visibility = View.VISIBLE
                binding.signInEmailEtLayout.visibility = View.VISIBLE
                binding.signInPassEtLayout.visibility = View.VISIBLE
                binding.signInBtnForgotPassword.visibility = View.VISIBLE
            }
            4 -> {
                binding.signInPassEtLayout.error = null
                binding.signInPassConfEtLayout.error = null

                // Shows the same views as state 3 plus the confirm-password, terms and
                // signInLayoutEmailsAgree layouts, hides forgot-password, and switches the title
                // and button to account creation.
                binding.signInBackLayoutTvTitle.text = activity?.resources?.getString(R.string.S_CREATE_ACCOUNT)
                binding.signInBtnNext.text = activity?.resources?.getString(R.string.S_CREATE_BTN)
                binding.signInPassEt.setText("")
                binding.signInPassConfEt.setText("")
                binding.signInPassEt.requestFocus()

                binding.signInBottomTv.visibility = View.GONE

                binding.signInBtnForgotPassword.visibility = View.GONE
                binding.signInBtnGuest.visibility = View.GONE
                binding.orTv.visibility = View.GONE
                binding.signInWelcomeSign.visibility = View.GONE
                binding.signInLoginToProtectSign.visibility = View.GONE

                binding.signInBackLayout.visibility = View.VISIBLE
                binding.signInEmailEtLayout.visibility = View.VISIBLE
                binding.signInPassEtLayout.visibility = View.VISIBLE
                binding.signInPassConfEtLayout.visibility = View.VISIBLE
                binding.signInTermsLayout.visibility = View.VISIBLE
                binding.signInLayoutEmailsAgree.visibility = View.VISIBLE
                binding.signInTvAppName.visibility = View.GONE
                binding.signInImgMain.visibility = View.GONE
            }
        }
    }

    private fun subscribe() {

        model.isNeedShowProgressBarLiveData.observe(viewLifecycleOwner, Observer { isNeed ->
            if (isNeed != null && isNeed) {
                showProgressbarDialog()
            } else {
                hideProgressbarDialog()
            }
        })

        model.showAlertTextLiveData.observe(viewLifecycleOwner, Observer { alertText ->
            if (alertDialog == null && !TextUtils.isEmpty(alertText)) {
                alertDialog = ShowMsgManager.showAlertDialog(
                        activity!!, activity!!.getString(R.string.S_INFORMATION), alertText,
                        activity!!.getString(R.string.S_OK))
                alertDialog?.show()
                alertDialog?.setOnDismissListener {
                    alertDialog = null
                }
            }
        })

        model.showErrorForEmailLayoutLiveData.observe(viewLifecycleOwner, Observer { errorText ->
            binding.signInEmailEtLayout.isErrorEnabled = errorText != null
            binding.signInEmailEtLayout.error = errorText
        })

        model.showErrorForPasswordLayoutLiveData.observe(viewLifecycleOwner, Observer { errorText ->
            binding.signInPassEtLayout.isErrorEnabled = errorText != null
            binding.signInPassEtLayout.error = errorText
        })

        model.showErrorForConfirmPasswordLayoutLiveData.observe(viewLifecycleOwner, Observer { errorText ->
            binding.signInPassConfEtLayout.isErrorEnabled = errorText != null
            binding.signInPassConfEtLayout.error = errorText
        })

        model.changeCurrentViewStateLiveData.observe(viewLifecycleOwner, Observer { viewState ->
            setViewState(viewState)
        })

        model.isNeedShowVpnActivityLiveData.observe(viewLifecycleOwner, Observer { isNeedShowVpnActivity ->
            if (isNeedShowVpnActivity && activity != null) {
                // The stored alert text is cleared, then the VPN activity is opened and this
                // activity is finished, so back navigation does not return to it.
                model.showAlertTextLiveData.value = null
                NavigationManager.openVPNActivity(activity!!)
                activity!!.finish()
            }
        })

        model.isNeedShowNoInternetErrorLiveData.observe(viewLifecycleOwner, Observer { isNeedShow ->
            if (isNeedShow) {
                showMsgNoInternet()
                // Resetting to false makes each true value show the message once; if the latest
                // value is replayed to a new observer, it finds false.
                model.isNeedShowNoInternetErrorLiveData.value = false
            }
        })
    }

    private fun setListeners() {

        binding.signInEmailEt.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            model.onFocusChange(hasFocus)
        }
        // Tied to the host activity through requireActivity, which throws if the fragment is not
        // attached; it keeps isKeyBoardShowing current for onBackPressed.
        KeyboardVisibilityEvent.setEventListener(requireActivity()) { isOpen ->
            isKeyBoardShowing = isOpen
        }
        // All three fields follow one rule: the keyboard's Done action is consumed and treated as
        // a Next press, and any other action returns false so default IME handling still runs.
        binding.signInEmailEt.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                model.onNextBtnClick()
                return@OnEditorActionListener true
            }
            false
        })
        binding.signInPassEt.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                model.onNextBtnClick()
                return@OnEditorActionListener true
            }
            false
        })
        binding.signInPassConfEt.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                model.onNextBtnClick()
                return@OnEditorActionListener true
            }
            false
        })
        // Clearing the flag first makes onBackPressed skip the hide-keyboard branch, so one tap
        // moves straight to state 1; in states 0 and 1 the tap changes nothing, and the return
        // value is ignored.
        binding.signInBackBtn.setOnClickListener {
            isKeyBoardShowing = false
            onBackPressed()
        }

        // Focus is re-enabled only here, after the focus listener above is in place.
        binding.signInEmailEt.isFocusable = true
        binding.signInEmailEt.isFocusableInTouchMode = true
        binding.signInEmailEtLayout.isFocusable = true
        binding.signInEmailEtLayout.isFocusableInTouchMode = true
    }

    /**
     * Returns the same layout that FragmentSignInBinding inflates in onCreateView.
     */
    override fun getLayoutRes() = R.layout.fragment_sign_in
}
