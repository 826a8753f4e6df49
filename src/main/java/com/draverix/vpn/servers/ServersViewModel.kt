package com.draverix.vpn.servers
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.draverix.vpn.base.BaseViewModel
import com.draverix.vpn.network.DordeZoApi
import com.draverix.vpn.utils.SharedPrefManager
import com.draverix.vpn.utils.recycler.AbstractRecyclerItem
class ServersViewModel(val context: Context, val ksApi: DordeZoApi, val sp: SharedPrefManager) : BaseViewModel() {
    val isNeedShowProgressBarLiveData = MutableLiveData<Boolean>()
    val updateServersListLiveData = MutableLiveData<List<AbstractRecyclerItem>>()
    fun subscribe(b: Boolean) {}
    fun searchItems(s: String) {}
}
