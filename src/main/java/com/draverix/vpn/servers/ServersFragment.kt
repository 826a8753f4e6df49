/*
 * Shows the server list screen. The view model is obtained in onCreate, and the layout is inflated
 * and bound in onCreateView, which then calls subscribe to wire the recycler, the LiveData
 * observers and the search box. Search text drives the model: empty text or cancel calls
 * subscribe(false), and other text calls searchItems. Rows come back through
 * updateServersListLiveData into the shared adapter. Both the close button and back navigation
 * show VpnFragment by its simple class name.
 */
package com.draverix.vpn.servers

import android.text.TextUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.draverix.vpn.R
import com.draverix.vpn.base.BaseFragment
import com.draverix.vpn.base.IOnBackPressed
import com.draverix.vpn.databinding.FragmentServersBinding
import com.draverix.vpn.utils.SearchView
import com.draverix.vpn.utils.recycler.BaseRecyclerAdapter
import com.draverix.vpn.vpn.VpnFragment

import javax.inject.Inject

class ServersFragment @Inject constructor() : BaseFragment(), IOnBackPressed {

    /**
     * Assigned in onCreate, which runs before onCreateView reads it for binding.model and
     * subscribe.
     */
    private lateinit var model: ServersViewModel
    private lateinit var binding: FragmentServersBinding
    /**
     * Created with the fragment rather than the view, so the same adapter is reattached whenever
     * the view is recreated.
     */
    private val adapter = BaseRecyclerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.model = ViewModelProviders.of(this, viewModelFactory).get(ServersViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentServersBinding.inflate(inflater, container, false)
        binding.model = model
        subscribe()

        return binding.root
    }

    private fun subscribe() {
        binding.serversRecycler.layoutManager = LinearLayoutManager(activity)
        binding.serversRecycler.adapter = adapter

        // The first load passes true, while the search-reset paths below pass false.
        model.subscribe(true)
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a recreated view does not stack duplicates. A null value counts as false and hides the
        // dialog.
        model.isNeedShowProgressBarLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null && it) {
                showProgressbarDialog()
            } else {
                hideProgressbarDialog()
            }
        })
        // Each emitted batch goes to the adapter's addBatch; what happens to rows already shown
        // depends on the adapter.
        model.updateServersListLiveData.observe(viewLifecycleOwner, Observer {
            adapter.addBatch(it)
        })

        binding.serversClose.setOnClickListener {
            onBackPressed()
        }

        binding.serversSearchView.searchCallback = object : SearchView.SearchCallback {
            override fun onChange(search: String) {
                if (TextUtils.isEmpty(search)) {
                    model.subscribe(false)
                } else {
                    model.searchItems(search)
                }
            }

            override fun onCancel() {
                model.subscribe(false)
            }
        }
    }

    override fun getLayoutRes() = R.layout.fragment_servers

    override fun onBackPressed(): Boolean {
        showFragment(VpnFragment::class.java.simpleName)
        // Returns false after switching to the VPN screen; what false means is up to the caller of
        // IOnBackPressed.
        return false
    }

}
