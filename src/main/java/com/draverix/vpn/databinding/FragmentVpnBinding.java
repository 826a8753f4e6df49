/*
 * Gives typed access to the fragment_vpn views and holds a VpnViewModel for the layout. Every
 * static inflate and bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with R.layout.fragment_vpn, and the overloads without a component argument take theirs from
 * DataBindingUtil.getDefaultComponent(). A subclass passes in the views through the constructor
 * and implements setModel, which writes mModel, while getModel only reads that field.
 */
package com.draverix.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.draverix.vpn.R;
import com.draverix.vpn.utils.VpnButton;
import com.draverix.vpn.vpn.VpnViewModel;

/**
 * Binding for R.layout.fragment_vpn: each final field holds the view with the matching id.
 */
public abstract class FragmentVpnBinding extends ViewDataBinding {
  @NonNull
  public final ImageView vpnBtnSettings;

  @NonNull
  public final VpnButton vpnButton;

  @NonNull
  public final LinearLayout vpnServerClicker;

  @NonNull
  public final ImageView vpnServerFlag;

  @NonNull
  public final TextView vpnServerName;

  @NonNull
  public final TextView vpnTvIp;

  @NonNull
  public final TextView vpnTvTimeLeft;

  /**
   * Written by the subclass's setModel; getModel returns null until a model has been set.
   */
  @Bindable
  protected VpnViewModel mModel;

  /**
   * The seven views arrive already found and cast by the subclass, and _localFieldCount goes
   * straight to ViewDataBinding; FragmentVpnBindingImpl passes 0.
   */
  protected FragmentVpnBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView vpnBtnSettings, VpnButton vpnButton, LinearLayout vpnServerClicker, ImageView vpnServerFlag, TextView vpnServerName, TextView vpnTvIp, TextView vpnTvTimeLeft) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vpnBtnSettings = vpnBtnSettings;
    this.vpnButton = vpnButton;
    this.vpnServerClicker = vpnServerClicker;
    this.vpnServerFlag = vpnServerFlag;
    this.vpnServerName = vpnServerName;
    this.vpnTvIp = vpnTvIp;
    this.vpnTvTimeLeft = vpnTvTimeLeft;
  }

  public abstract void setModel(@Nullable VpnViewModel model);

  @Nullable
  public VpnViewModel getModel() {
    return mModel;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the returned binding's root
   * view is not added to it.
   */
  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVpnBinding>inflateInternal(inflater, R.layout.fragment_vpn, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentVpnBinding>inflateInternal(inflater, R.layout.fragment_vpn, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_vpn instead of inflating a new one; the cast on
   * the result depends on the view coming from that layout.
   */
  public static FragmentVpnBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVpnBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentVpnBinding)bind(component, view, R.layout.fragment_vpn);
  }
}
