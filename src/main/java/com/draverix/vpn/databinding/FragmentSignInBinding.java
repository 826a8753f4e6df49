/*
 * Declares the abstract view holder for the fragment_sign_in layout. Its constructor stores a
 * final reference to each view that the layout exposes by id, and a subclass supplies setModel for
 * the SignInViewModel kept in mModel. The static inflate and bind methods create or attach an
 * instance through ViewDataBinding using R.layout.fragment_sign_in. The overloads that take no
 * component pass DataBindingUtil's default component. A caller inflates or binds once, then sets
 * the model.
 */
package com.draverix.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.draverix.vpn.R;
import com.draverix.vpn.auth.SignInViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentSignInBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final TextView orTv;

  @NonNull
  public final ImageView signInBackBtn;

  @NonNull
  public final RelativeLayout signInBackLayout;

  @NonNull
  public final TextView signInBackLayoutTvTitle;

  @NonNull
  public final TextView signInBottomTv;

  @NonNull
  public final MaterialButton signInBtnForgotPassword;

  @NonNull
  public final MaterialButton signInBtnGuest;

  @NonNull
  public final MaterialButton signInBtnNext;

  @NonNull
  public final TextInputEditText signInEmailEt;

  @NonNull
  public final TextInputLayout signInEmailEtLayout;

  @NonNull
  public final ImageView signInImgMain;

  @NonNull
  public final LinearLayout signInLayoutEmailsAgree;

  @NonNull
  public final CheckBox signInLayoutEmailsAgreeCheckBox;

  @NonNull
  public final TextView signInLayoutEmailsAgreeTv;

  @NonNull
  public final TextView signInLoginToProtectSign;

  @NonNull
  public final LinearLayout signInMainLayout;

  @NonNull
  public final TextInputEditText signInPassConfEt;

  @NonNull
  public final TextInputLayout signInPassConfEtLayout;

  @NonNull
  public final TextInputEditText signInPassEt;

  @NonNull
  public final TextInputLayout signInPassEtLayout;

  @NonNull
  public final NestedScrollView signInScrollView;

  @NonNull
  public final AppCompatImageView signInSplashImg;

  @NonNull
  public final ProgressBar signInSplashProgress;

  @NonNull
  public final TextView signInSplashTvAppName;

  @NonNull
  public final CheckBox signInTermsCheckBox;

  @NonNull
  public final LinearLayout signInTermsLayout;

  @NonNull
  public final TextView signInTermsTv;

  @NonNull
  public final TextView signInTvAppName;

  @NonNull
  public final TextView signInWelcomeSign;

  /**
   * Protected so that a subclass can store the model it binds. getModel returns this field as it
   * is, and it starts as null.
   */
  @Bindable
  protected SignInViewModel mModel;

  /**
   * _localFieldCount is handed to ViewDataBinding as the number of observable slots to track. Each
   * view argument is stored in the field of the same name. Several parameters share a type, so
   * passing views in the wrong order still compiles but leaves the fields pointing at the wrong
   * views.
   */
  protected FragmentSignInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBackground, TextView orTv, ImageView signInBackBtn,
      RelativeLayout signInBackLayout, TextView signInBackLayoutTvTitle, TextView signInBottomTv,
      MaterialButton signInBtnForgotPassword, MaterialButton signInBtnGuest,
      MaterialButton signInBtnNext, TextInputEditText signInEmailEt,
      TextInputLayout signInEmailEtLayout, ImageView signInImgMain,
      LinearLayout signInLayoutEmailsAgree, CheckBox signInLayoutEmailsAgreeCheckBox,
      TextView signInLayoutEmailsAgreeTv, TextView signInLoginToProtectSign,
      LinearLayout signInMainLayout, TextInputEditText signInPassConfEt,
      TextInputLayout signInPassConfEtLayout, TextInputEditText signInPassEt,
      TextInputLayout signInPassEtLayout, NestedScrollView signInScrollView,
      AppCompatImageView signInSplashImg, ProgressBar signInSplashProgress,
      TextView signInSplashTvAppName, CheckBox signInTermsCheckBox,
      LinearLayout signInTermsLayout, TextView signInTermsTv, TextView signInTvAppName,
      TextView signInWelcomeSign) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBackground = ivBackground;
    this.orTv = orTv;
    this.signInBackBtn = signInBackBtn;
    this.signInBackLayout = signInBackLayout;
    this.signInBackLayoutTvTitle = signInBackLayoutTvTitle;
    this.signInBottomTv = signInBottomTv;
    this.signInBtnForgotPassword = signInBtnForgotPassword;
    this.signInBtnGuest = signInBtnGuest;
    this.signInBtnNext = signInBtnNext;
    this.signInEmailEt = signInEmailEt;
    this.signInEmailEtLayout = signInEmailEtLayout;
    this.signInImgMain = signInImgMain;
    this.signInLayoutEmailsAgree = signInLayoutEmailsAgree;
    this.signInLayoutEmailsAgreeCheckBox = signInLayoutEmailsAgreeCheckBox;
    this.signInLayoutEmailsAgreeTv = signInLayoutEmailsAgreeTv;
    this.signInLoginToProtectSign = signInLoginToProtectSign;
    this.signInMainLayout = signInMainLayout;
    this.signInPassConfEt = signInPassConfEt;
    this.signInPassConfEtLayout = signInPassConfEtLayout;
    this.signInPassEt = signInPassEt;
    this.signInPassEtLayout = signInPassEtLayout;
    this.signInScrollView = signInScrollView;
    this.signInSplashImg = signInSplashImg;
    this.signInSplashProgress = signInSplashProgress;
    this.signInSplashTvAppName = signInSplashTvAppName;
    this.signInTermsCheckBox = signInTermsCheckBox;
    this.signInTermsLayout = signInTermsLayout;
    this.signInTermsTv = signInTermsTv;
    this.signInTvAppName = signInTvAppName;
    this.signInWelcomeSign = signInWelcomeSign;
  }

  /**
   * Abstract so that the concrete binding decides how a new model is stored and when the views are
   * refreshed.
   */
  public abstract void setModel(@Nullable SignInViewModel Model);

  @Nullable
  public SignInViewModel getModel() {
    return mModel;
  }

  /**
   * When root is non-null and attachToRoot is false, root only supplies layout parameters for the
   * inflated views. When attachToRoot is true, the layout is added to root.
   */
  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout with the given component and returns the binding cast to
    // this type.
    return ViewDataBinding.<FragmentSignInBinding>inflateInternal(inflater, R.layout.fragment_sign_in, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the views are not attached and get no layout parameters from a
   * container.
   */
  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, matching the single-argument overload above
    // but with a chosen component.
    return ViewDataBinding.<FragmentSignInBinding>inflateInternal(inflater, R.layout.fragment_sign_in, null, false, component);
  }

  /**
   * Binds to an already inflated view, which must be the root of a fragment_sign_in layout.
   */
  public static FragmentSignInBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSignInBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding's bind with this layout id and casts the result to this type.
    return (FragmentSignInBinding)bind(component, view, R.layout.fragment_sign_in);
  }
}
