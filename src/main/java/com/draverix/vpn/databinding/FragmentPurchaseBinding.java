/*
 * Gives typed access to the purchase layout's close image and recycler, a bindable
 * PurchaseViewModel slot, and static inflate and bind methods. Subclasses supply setModel, and
 * getModel returns whatever was last set, or null before that. Every inflate and bind overload
 * ends in ViewDataBinding with R.layout.fragment_purchase, and uses the default component unless
 * one is given.
 */
package com.draverix.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.draverix.vpn.R;
import com.draverix.vpn.purchase.PurchaseViewModel;

/**
 * Binding for R.layout.fragment_purchase: each final field holds the view with the matching id.
 */
public abstract class FragmentPurchaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final RecyclerView purchaseRecycler;

  /**
   * Held here for getModel. Only the subclass writes it, through setModel.
   */
  @Bindable
  protected PurchaseViewModel mModel;

  /**
   * The subclass looks the views up and passes them in; this constructor only stores them.
   */
  protected FragmentPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnClose, RecyclerView purchaseRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.purchaseRecycler = purchaseRecycler;
  }

  /**
   * Declared here so that the layout's model variable can be set through the base type.
   */
  public abstract void setModel(@Nullable PurchaseViewModel model);

  @Nullable
  public PurchaseViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPurchaseBinding>inflateInternal(inflater, R.layout.fragment_purchase, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent, so the caller must add the root to a view tree.
   */
  @NonNull
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPurchaseBinding>inflateInternal(inflater, R.layout.fragment_purchase, null, false, component);
  }

  public static FragmentPurchaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPurchaseBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPurchaseBinding)bind(component, view, R.layout.fragment_purchase);
  }
}
