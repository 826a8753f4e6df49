package com.draverix.vpn.utils.recycler;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * A row of BaseRecyclerAdapter: its view type picks the holder that shows it, and its click
 * listener is set on the row. Written in Java so the listener has both a property and a
 * setOnClickListener method that takes a lambda.
 */
public abstract class AbstractRecyclerItem {
    /**
     * These are BaseRecyclerAdapter view types; any value other than TYPE_SERVER and TYPE_PURCHASE
     * gets the text holder.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_SERVER = 1;
    public static final int TYPE_PURCHASE = 2;

    /**
     * Null means the row has no click action.
     */
    @Nullable
    private View.OnClickListener onClickListener;

    /** One of the TYPE_ constants. */
    public abstract int getViewType();

    @Nullable
    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
