package com.draverix.vpn.settings
import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.draverix.vpn.base.BaseViewModel
import com.draverix.vpn.network.DordeZoApi
import com.draverix.vpn.utils.SharedPrefManager
class SettingsViewModel(val context: Context, val ksApi: DordeZoApi, val sp: SharedPrefManager) : BaseViewModel() {
    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()
    var isTempAcc = false
    val showErrorForCurrentPassLayoutLiveData = MutableLiveData<String?>()
    val showErrorForNewPasswordLayoutLiveData = MutableLiveData<String?>()
    val showErrorForConfirmPasswordLayoutLiveData = MutableLiveData<String?>()
    val showAlertTextLiveDataLiveData = MutableLiveData<String?>()
    val email = ObservableField<String>(); val expires = ObservableField<String>(); val currentPass = ObservableField<String>(); val newPass = ObservableField<String>(); val newPassConf = ObservableField<String>()
    fun subscribe() {}
    fun doOnMigrate() {}
    fun doOnLogOut() {}
    fun confirmBtnClick() {}
    fun clearPasswordFields() {}
    fun onTextChanged(i: Int) {}
}
