package com.draverix.vpn.auth
import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.draverix.vpn.base.BaseViewModel
import com.draverix.vpn.network.DordeZoApi
import com.draverix.vpn.utils.SharedPrefManager
class SignInViewModel(val context: Context, val ksApi: DordeZoApi, val sp: SharedPrefManager) : BaseViewModel() {
    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()
    val showAlertTextLiveData = MutableLiveData<String>()
    val showErrorForEmailLayoutLiveData = MutableLiveData<String?>()
    val showErrorForPasswordLayoutLiveData = MutableLiveData<String?>()
    val showErrorForConfirmPasswordLayoutLiveData = MutableLiveData<String?>()
    val changeCurrentViewStateLiveData = MutableLiveData<Int>()
    val isNeedShowVpnActivityLiveData = MutableLiveData<Boolean>()
    val isNeedShowNoInternetErrorLiveData = MutableLiveData<Boolean>()
    var currentViewState = 0
    val email = ObservableField<String>(); val password = ObservableField<String>(); val confirmPassword = ObservableField<String>()
    val termsAccepted = ObservableBoolean(); val emailsAgree = ObservableBoolean()
    var nextClicks = 0
    fun subscribe() { changeCurrentViewStateLiveData.value = 0 }
    fun onFocusChange(b: Boolean) {}
    fun onNextBtnClick() { nextClicks++ }
    fun onGuestBtnClick() {}
    fun onForgotPasswordClick() {}
}
