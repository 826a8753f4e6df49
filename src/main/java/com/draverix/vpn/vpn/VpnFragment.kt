package com.draverix.vpn.vpn
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import com.draverix.vpn.R
import com.draverix.vpn.base.BaseFragment
import com.draverix.vpn.databinding.FragmentVpnBinding
import javax.inject.Inject
class VpnFragment @Inject constructor() : BaseFragment() {
    override fun getLayoutRes() = R.layout.fragment_vpn
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, s: Bundle?): View? = FragmentVpnBinding.inflate(inflater, container, false).root
}
