/*
 * Shows subscription and in-app products and runs the Google Play Billing purchase flow for them.
 * The fragment owns the BillingClient, and PurchaseViewModel is passed as each billing listener:
 * purchase updates, connection state and SKU detail results all go to the model. The model reports
 * back through LiveData. The fragment observes that LiveData to fill the recycler, toggle the
 * progress dialog, show alerts, launch billing for a tapped item and issue SKU detail queries. The
 * client is built in onCreate, connected in onCreateView after the observers are attached, and
 * disconnected in onDestroyView.
 */
package com.draverix.vpn.purchase

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetailsParams
import com.draverix.vpn.R
import com.draverix.vpn.base.BaseFragment
import com.draverix.vpn.base.IOnBackPressed
import com.draverix.vpn.databinding.FragmentPurchaseBinding
import com.draverix.vpn.settings.SettingsFragment
import com.draverix.vpn.utils.ShowMsgManager
import com.draverix.vpn.utils.recycler.BaseRecyclerAdapter
import com.draverix.vpn.utils.recycler.PurchaseRecyclerItem

import javax.inject.Inject

class PurchaseFragment @Inject constructor() : BaseFragment(), IOnBackPressed {
    private lateinit var binding: FragmentPurchaseBinding
    private val adapter = BaseRecyclerAdapter()
    private lateinit var model: PurchaseViewModel
    private lateinit var billingClient: BillingClient

    override fun getLayoutRes() = R.layout.fragment_purchase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        model = ViewModelProviders.of(this, viewModelFactory).get(PurchaseViewModel::class.java)
        // Purchase results go to the view model as the purchases-updated listener. The Billing
        // library refuses to build a client unless enablePendingPurchases was called.
        billingClient = BillingClient.newBuilder(activity!!.applicationContext).setListener(model).enablePendingPurchases().build()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPurchaseBinding.inflate(inflater, container, false)
        binding.model = model

        subscribe()
        // Connection state callbacks go to the model. This call is paired with endConnection in
        // onDestroyView.
        billingClient.startConnection(model)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        billingClient.endConnection()
    }

    private fun subscribe() {
        binding.purchaseRecycler.layoutManager = LinearLayoutManager(activity)
        binding.purchaseRecycler.adapter = adapter

        binding.btnClose.setOnClickListener{
            onBackPressed()
        }

        model.isNeedShowProgressBarLiveData.observe(viewLifecycleOwner, Observer { isNeedShow ->
            if (isNeedShow != null && isNeedShow) {
                showProgressbarDialog()
            } else {
                hideProgressbarDialog()
            }
        })
        model.updateSubscriptionsListLiveData.observe(viewLifecycleOwner, Observer {
            adapter.addBatch(it)
        })
        model.showPurchaseDialogLiveData.observe(viewLifecycleOwner, Observer { item ->
            if (item != null) {
                showPurchaseDialog(item)
            }
        })
        model.showAlertTextLiveData.observe(viewLifecycleOwner, Observer { errorText ->
            if (TextUtils.isEmpty(errorText)) {
                return@Observer
            }
            ShowMsgManager.showAlertDialog(activity!!, activity!!.getString(R.string.S_INFORMATION), errorText,
                activity!!.getString(R.string.S_OK), Runnable {
                    onBackPressed()
                }).show()
            model.showAlertTextLiveData.value = ""
        })
        model.isNeedClosePurchaseLiveData.observe(viewLifecycleOwner, Observer { isNeedClose ->
            if (isNeedClose != null && isNeedClose) {
                closePurchases()
            }
        })

        model.getSkuListLiveData.observe(viewLifecycleOwner, Observer {
            // A null or empty list of product ids triggers no query.
            if (it != null && !it.isEmpty())
                getSkuDetails(it)
        })
        model.getSkuPurchListLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null && !it.isEmpty())
                getSkuPurchDetails(it)
        })
    }

    /**
     * Requests details for subscription products; the results arrive asynchronously at the model.
     */
    private fun getSkuDetails(skuList: List<String>) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.SUBS)
            .build()
        billingClient.querySkuDetailsAsync(params, model) // SkuDetailsResponseListener
    }

    /**
     * The same query for one-time INAPP products, which report to the same model listener.
     */
    private fun getSkuPurchDetails(skuList: List<String>) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)
            .build()
        billingClient.querySkuDetailsAsync(params, model) // SkuDetailsResponseListener
    }

    /**
     * Opens the Play purchase screen for the tapped item's SkuDetails. The outcome reaches the
     * model through the listener set in onCreate.
     */
    private fun showPurchaseDialog(item: PurchaseRecyclerItem) {
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(item.purchaseBundle.skuDetails
            )
            .build()
        // The flow is skipped when the fragment is no longer attached to an activity.
        if (activity != null)
            billingClient.launchBillingFlow(activity!!, flowParams)
    }

    /**
     * Shows the internet-problem toast, hides any progress dialog, and then returns to settings.
     */
    private fun closePurchases() {
        ShowMsgManager.showLongToast(activity!!, getString(R.string.S_INTERNET_PROBLEM))
        hideProgressbarDialog()
        onBackPressed()
    }

    override fun onBackPressed(): Boolean {
        // Navigates to the settings fragment by its simple class name and returns false.
        showFragment(SettingsFragment::class.java.simpleName)
        return false
    }

}
