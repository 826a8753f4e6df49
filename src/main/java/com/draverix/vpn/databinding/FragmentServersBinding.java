/*
 * Gives typed access to the servers layout's close image, recycler and search view, a bindable
 * ServersViewModel slot, and static inflate and bind methods. Subclasses implement setModel, and
 * getModel returns the last model set, or null before any. All inflate and bind overloads end in
 * ViewDataBinding with R.layout.fragment_servers, and use the default component when none is
 * passed.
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
import com.draverix.vpn.servers.ServersViewModel;
import com.draverix.vpn.utils.SearchView;

/**
 * Binding for R.layout.fragment_servers: each final field holds the view with the matching id.
 */
public abstract class FragmentServersBinding extends ViewDataBinding {
  @NonNull
  public final ImageView serversClose;

  @NonNull
  public final RecyclerView serversRecycler;

  /**
   * This is the SearchView class from the project's utils package, not the platform or AppCompat
   * widget.
   */
  @NonNull
  public final SearchView serversSearchView;

  /**
   * Written only by setModel in the subclass, and read back by getModel.
   */
  @Bindable
  protected ServersViewModel mModel;

  /**
   * Receives the three views already found in the inflated layout, in the order the subclass
   * passes them.
   */
  protected FragmentServersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView serversClose, RecyclerView serversRecycler, SearchView serversSearchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.serversClose = serversClose;
    this.serversRecycler = serversRecycler;
    this.serversSearchView = serversSearchView;
  }

  public abstract void setModel(@Nullable ServersViewModel model);

  @Nullable
  public ServersViewModel getModel() {
    return mModel;
  }

  /**
   * Same as the four-argument form, with DataBindingUtil's default component.
   */
  @NonNull
  public static FragmentServersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentServersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentServersBinding>inflateInternal(inflater, R.layout.fragment_servers, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentServersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentServersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentServersBinding>inflateInternal(inflater, R.layout.fragment_servers, null, false, component);
  }

  /**
   * Binds a view already inflated from fragment_servers.
   */
  public static FragmentServersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentServersBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentServersBinding)bind(component, view, R.layout.fragment_servers);
  }
}
