/*
 * Creates the app's ViewModels and passes each one the context, API and preference manager it
 * needs. A static map shared by all factory instances caches the VPN, servers and settings
 * ViewModels under their class simple names, so one instance of each is reused across screens
 * until clear() is called. Sign-in and purchase ViewModels are built fresh on every call.
 */
package com.draverix.vpn.base

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.draverix.vpn.auth.SignInViewModel
import com.draverix.vpn.network.DordeZoApi
import com.draverix.vpn.purchase.PurchaseViewModel
import com.draverix.vpn.servers.ServersViewModel
import com.draverix.vpn.settings.SettingsViewModel
import com.draverix.vpn.settings.killswitch.KillSwitchViewModel
import com.draverix.vpn.utils.SharedPrefManager
import com.draverix.vpn.vpn.VpnViewModel

/**
 * Helper factory to create ViewModel with receiving dependencies from constructor params
 */
open class ViewModelFactory(
    private val context: Context,
    private val ksApi: DordeZoApi,
    private val sharedPrefManager: SharedPrefManager
) : ViewModelProvider.NewInstanceFactory() {

    companion object{
        /**
         * The map lives in the companion object, so entries outlive any single factory or screen.
         */
        private val hashMapViewModel = HashMap<String, ViewModel>()

        fun addViewModel(key: String, viewModel: ViewModel){
            hashMapViewModel[key] = viewModel
        }

        fun getViewModel(key: String): ViewModel?{
            return hashMapViewModel[key]
        }

        fun clear(){
            hashMapViewModel.clear()
        }

    }

    /**
     * The cast to T is unchecked, so the when branches must return the type that was asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return when {
            modelClass.isAssignableFrom(SignInViewModel::class.java) -> SignInViewModel(context, ksApi, sharedPrefManager)
            // On the first request a VpnViewModel is built and stored under "VpnViewModel", and
            // later requests get that same instance back.
            modelClass.isAssignableFrom(VpnViewModel::class.java) -> getViewModel(VpnViewModel::class.java.simpleName) ?: VpnViewModel(ksApi, sharedPrefManager).also {
                addViewModel(VpnViewModel::class.java.simpleName, it)
            }
            modelClass.isAssignableFrom(ServersViewModel::class.java) -> getViewModel(ServersViewModel::class.java.simpleName) ?: ServersViewModel(context, ksApi, sharedPrefManager).also {
                addViewModel(ServersViewModel::class.java.simpleName, it)
            }
            modelClass.isAssignableFrom(SettingsViewModel::class.java) -> getViewModel(SettingsViewModel::class.java.simpleName) ?: SettingsViewModel(context, ksApi, sharedPrefManager).also {
                addViewModel(SettingsViewModel::class.java.simpleName, it)
            }
            // Purchase and kill-switch ViewModels are never cached, so each request builds a new
            // one.
            modelClass.isAssignableFrom(PurchaseViewModel::class.java) -> PurchaseViewModel(context, ksApi, sharedPrefManager)
            modelClass.isAssignableFrom(KillSwitchViewModel::class.java) -> KillSwitchViewModel()
            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        } as T
    }

}
