/*
 * Maps the servers layout's three views into the binding and accepts a ServersViewModel as its
 * model. The id table assigns slots 1 to 3 of the array that mapBindings fills, and the
 * constructor passes them up in that order as the close image, the recycler and the search view.
 * Setting the model schedules nothing, so the one dirty bit only marks the initial pass, and
 * executeBindings just clears it.
 */
package com.draverix.vpn.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draverix.vpn.R;

/**
 * Binds the fragment_servers layout. It has no binding expressions: the fragment sets its views itself.
 */
public class FragmentServersBindingImpl extends FragmentServersBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root. The 4 passed to mapBindings counts the root plus these three views,
        // so adding an id here means raising that count.
        sViewsWithIds.put(R.id.servers_close, 1);
        sViewsWithIds.put(R.id.servers_recycler, 2);
        sViewsWithIds.put(R.id.servers_search_view, 3);
    }
    // views
    @NonNull
    private final android.view.ViewGroup mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    private long mDirtyFlags = -1L;

    public FragmentServersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentServersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.draverix.vpn.utils.SearchView) bindings[3]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        // The root's lookup tag is cleared, and setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit, and it stays set until executeBindings runs.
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
        // Accepts only the model id, and other ids return false. A model of the wrong type fails
        // at the cast.
        if (com.draverix.vpn.BR.model == variableId) {
            setModel((com.draverix.vpn.servers.ServersViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.draverix.vpn.servers.ServersViewModel Model) {
        // The layout reads nothing from the model, so setting it schedules no rebinding.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no id reaches a case and every change returns
        // false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are swapped out under the lock, so a request made during the pass is kept for
        // the next pass. No bindings follow.
        long dirtyFlags = 0;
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
