package com.draverix.vpn.vpn
import com.draverix.vpn.base.BaseViewModel
import com.draverix.vpn.network.DordeZoApi
import com.draverix.vpn.utils.SharedPrefManager
class VpnViewModel(val ksApi: DordeZoApi, val sp: SharedPrefManager) : BaseViewModel()
