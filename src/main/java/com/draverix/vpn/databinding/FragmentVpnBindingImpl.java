/*
 * Finds the fragment_vpn root and seven views once and hands the views to FragmentVpnBinding. A
 * single dirty bit in mDirtyFlags tracks pending work: invalidateAll sets it and asks for a
 * rebind, executeBindings clears it, and hasPendingBindings reports whether it is set. The model
 * is only stored, so nothing in the layout changes when it does.
 */
package com.draverix.vpn.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draverix.vpn.R;

/**
 * Binds the fragment_vpn layout. It has no binding expressions: the fragment sets its views itself.
 */
public class FragmentVpnBindingImpl extends FragmentVpnBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array: vpn_btn_settings goes to slot 1 and
        // comes back as bindings[1], cast to ImageView, while slot 0 holds the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vpn_btn_settings, 1);
        sViewsWithIds.put(R.id.vpn_button, 2);
        sViewsWithIds.put(R.id.vpn_server_clicker, 3);
        sViewsWithIds.put(R.id.vpn_server_flag, 4);
        sViewsWithIds.put(R.id.vpn_server_name, 5);
        sViewsWithIds.put(R.id.vpn_tv_ip, 6);
        sViewsWithIds.put(R.id.vpn_tv_time_left, 7);
    }
    // views
    @NonNull
    private final android.view.ViewGroup mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    private long mDirtyFlags = -1L;

    public FragmentVpnBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root at 0 plus the seven id-mapped views at 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentVpnBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.draverix.vpn.utils.VpnButton) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which hasPendingBindings and executeBindings also touch;
        // requestRebind runs after the lock is released.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.model is accepted, and any other id returns false; a non-null variable that is
        // not a VpnViewModel makes the cast throw ClassCastException.
        if (com.draverix.vpn.BR.model == variableId) {
            setModel((com.draverix.vpn.vpn.VpnViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.draverix.vpn.vpn.VpnViewModel Model) {
        // The layout reads nothing from the model, so setting it schedules no rebinding.
        this.mModel = Model;
    }

    /**
     * No observable fields are registered, as the local field count is 0, so no change ever
     * triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked step leaves the flag from any later invalidateAll set
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
