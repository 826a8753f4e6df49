/*
 * Gives typed access to the kill-switch layout's two views, a close image and a settings button,
 * plus static ways to inflate that layout or bind an existing view to it. Every inflate and bind
 * overload ends in ViewDataBinding's inflateInternal or bind with R.layout.fragment_killswitch,
 * and uses the default binding component when none is given.
 */
package com.draverix.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.draverix.vpn.R;

import com.google.android.material.button.MaterialButton;

/**
 * Binding for R.layout.fragment_killswitch: each final field holds the view with the matching id.
 */
public abstract class FragmentKillswitchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final MaterialButton openSettingsBtn;

  /**
   * The views arrive already looked up by the subclass. _localFieldCount is the number of
   * observable fields the binding watches.
   */
  protected FragmentKillswitchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnClose, MaterialButton openSettingsBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.openSettingsBtn = openSettingsBtn;
  }

  @NonNull
  public static FragmentKillswitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentKillswitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentKillswitchBinding>inflateInternal(inflater, R.layout.fragment_killswitch, root, attachToRoot, component);
  }

  /**
   * With no parent and attachToRoot false, the returned root is detached, and the caller must add
   * it to a view tree.
   */
  @NonNull
  public static FragmentKillswitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentKillswitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentKillswitchBinding>inflateInternal(inflater, R.layout.fragment_killswitch, null, false, component);
  }

  /**
   * Binds a view already inflated from fragment_killswitch, using the default component.
   */
  public static FragmentKillswitchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentKillswitchBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentKillswitchBinding)bind(component, view, R.layout.fragment_killswitch);
  }
}
