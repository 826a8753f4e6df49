/*
 * Gives typed, non-null access to the views of the settings screen layout and holds the
 * SettingsViewModel bound to it. Callers get an instance through the static inflate or bind
 * factories, which all pass the same layout resource, R.layout.fragment_settings, to
 * ViewDataBinding. They then hand it a model through setModel, which a subclass must implement.
 * The view fields are final and assigned once in the constructor, so the references stay fixed for
 * the life of the binding object.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.draverix.vpn.R;
import com.draverix.vpn.settings.SettingsViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Abstract because setModel has no body here; code that needs the views or the model works against
 * this type, and the inflate and bind factories return an instance of it.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  /**
   * Each view field is public and final and is assigned only in the constructor; the NonNull marks
   * promise callers a view, but the constructor itself stores whatever it receives without
   * checking.
   */
  @NonNull
  public final ImageView changePasswordBackBtn;

  @NonNull
  public final MaterialButton changePasswordBtnNext;

  @NonNull
  public final TextInputEditText changePasswordConfNewPassEt;

  @NonNull
  public final TextInputLayout changePasswordConfNewPassEtLayout;

  @NonNull
  public final TextInputEditText changePasswordCurrentEt;

  @NonNull
  public final TextInputLayout changePasswordCurrentEtLayout;

  @NonNull
  public final ConstraintLayout changePasswordLayout;

  @NonNull
  public final TextView changePasswordLayoutTvTitle;

  @NonNull
  public final TextInputEditText changePasswordNewPassEt;

  @NonNull
  public final TextInputLayout changePasswordNewPassEtLayout;

  @NonNull
  public final ConstraintLayout clTempAccountView;

  @NonNull
  public final TextView itemServerTvTitle;

  @NonNull
  public final ImageView ivTempAccImage;

  @NonNull
  public final MaterialButton migrateBtn;

  @NonNull
  public final TextView networkSettingsSectionTV;

  @NonNull
  public final TextView serversTvTitle;

  @NonNull
  public final ImageView settingBtnLogout;

  @NonNull
  public final ConstraintLayout settingsAccClicker;

  /**
   * Divider fields are typed as plain View, so only View methods are available on them without a
   * cast, unlike the ImageView and TextView fields around them.
   */
  @NonNull
  public final View settingsAccDivider;

  @NonNull
  public final ConstraintLayout settingsChangePasswordClicker;

  @NonNull
  public final View settingsChangePasswordDivider;

  @NonNull
  public final ImageView settingsChangePasswordImgArrow;

  @NonNull
  public final TextView settingsChangePasswordTvSecond;

  @NonNull
  public final TextView settingsChangePasswordTvTitle;

  @NonNull
  public final ImageView settingsClose;

  @NonNull
  public final ImageView settingsImgLogo;

  @NonNull
  public final ConstraintLayout settingsKillswitchClicker;

  @NonNull
  public final View settingsKillswitchDivider;

  @NonNull
  public final ImageView settingsKillswitchImgArrow;

  @NonNull
  public final TextView settingsKillswitchTvSecond;

  @NonNull
  public final TextView settingsKillswitchTvTitle;

  /**
   * The only LinearLayout field; the other containers are typed as ConstraintLayout, so
   * layout-specific parameters differ between them.
   */
  @NonNull
  public final LinearLayout settingsLayout;

  @NonNull
  public final ConstraintLayout settingsRateUsClicker;

  @NonNull
  public final View settingsRateUsDivider;

  @NonNull
  public final ImageView settingsRateUsImgArrow;

  @NonNull
  public final TextView settingsRateUsTvSecond;

  @NonNull
  public final TextView settingsRateUsTvTitle;

  @NonNull
  public final ConstraintLayout settingsSupportClicker;

  @NonNull
  public final View settingsSupportDivider;

  @NonNull
  public final ImageView settingsSupportImgArrow;

  @NonNull
  public final TextView settingsSupportTvSecond;

  @NonNull
  public final TextView settingsSupportTvTitle;

  @NonNull
  public final TextView settingsTvEmail;

  @NonNull
  public final TextView settingsTvExpires;

  @NonNull
  public final TextView tvMigrateMotivation;

  /**
   * Starts as null, since nothing in this class assigns it; only code that can see protected
   * members, such as a subclass's setModel, can change it, and getModel reads it directly.
   */
  @Bindable
  protected SettingsViewModel mModel;

  /**
   * Receives every view already resolved from the layout, in the same order as the fields are
   * declared. _bindingComponent, _root and _localFieldCount are handed to ViewDataBinding
   * unchanged.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView changePasswordBackBtn, MaterialButton changePasswordBtnNext,
      TextInputEditText changePasswordConfNewPassEt,
      TextInputLayout changePasswordConfNewPassEtLayout,
      TextInputEditText changePasswordCurrentEt, TextInputLayout changePasswordCurrentEtLayout,
      ConstraintLayout changePasswordLayout, TextView changePasswordLayoutTvTitle,
      TextInputEditText changePasswordNewPassEt, TextInputLayout changePasswordNewPassEtLayout,
      ConstraintLayout clTempAccountView, TextView itemServerTvTitle, ImageView ivTempAccImage,
      MaterialButton migrateBtn, TextView networkSettingsSectionTV, TextView serversTvTitle,
      ImageView settingBtnLogout, ConstraintLayout settingsAccClicker, View settingsAccDivider,
      ConstraintLayout settingsChangePasswordClicker, View settingsChangePasswordDivider,
      ImageView settingsChangePasswordImgArrow, TextView settingsChangePasswordTvSecond,
      TextView settingsChangePasswordTvTitle, ImageView settingsClose, ImageView settingsImgLogo,
      ConstraintLayout settingsKillswitchClicker, View settingsKillswitchDivider,
      ImageView settingsKillswitchImgArrow, TextView settingsKillswitchTvSecond,
      TextView settingsKillswitchTvTitle, LinearLayout settingsLayout,
      ConstraintLayout settingsRateUsClicker, View settingsRateUsDivider,
      ImageView settingsRateUsImgArrow, TextView settingsRateUsTvSecond,
      TextView settingsRateUsTvTitle, ConstraintLayout settingsSupportClicker,
      View settingsSupportDivider, ImageView settingsSupportImgArrow,
      TextView settingsSupportTvSecond, TextView settingsSupportTvTitle,
      TextView settingsTvEmail, TextView settingsTvExpires, TextView tvMigrateMotivation) {
    // Must come first, as the language requires, so the base binding state exists before any field
    // of this class is set.
    super(_bindingComponent, _root, _localFieldCount);
    // Each field takes the parameter of the same name. Many parameters share a type, for example
    // the TextViews, so swapping two arguments at the call site would still compile but point
    // fields at the wrong views.
    this.changePasswordBackBtn = changePasswordBackBtn;
    this.changePasswordBtnNext = changePasswordBtnNext;
    this.changePasswordConfNewPassEt = changePasswordConfNewPassEt;
    this.changePasswordConfNewPassEtLayout = changePasswordConfNewPassEtLayout;
    this.changePasswordCurrentEt = changePasswordCurrentEt;
    this.changePasswordCurrentEtLayout = changePasswordCurrentEtLayout;
    this.changePasswordLayout = changePasswordLayout;
    this.changePasswordLayoutTvTitle = changePasswordLayoutTvTitle;
    this.changePasswordNewPassEt = changePasswordNewPassEt;
    this.changePasswordNewPassEtLayout = changePasswordNewPassEtLayout;
    this.clTempAccountView = clTempAccountView;
    this.itemServerTvTitle = itemServerTvTitle;
    this.ivTempAccImage = ivTempAccImage;
    this.migrateBtn = migrateBtn;
    this.networkSettingsSectionTV = networkSettingsSectionTV;
    this.serversTvTitle = serversTvTitle;
    this.settingBtnLogout = settingBtnLogout;
    this.settingsAccClicker = settingsAccClicker;
    this.settingsAccDivider = settingsAccDivider;
    this.settingsChangePasswordClicker = settingsChangePasswordClicker;
    this.settingsChangePasswordDivider = settingsChangePasswordDivider;
    this.settingsChangePasswordImgArrow = settingsChangePasswordImgArrow;
    this.settingsChangePasswordTvSecond = settingsChangePasswordTvSecond;
    this.settingsChangePasswordTvTitle = settingsChangePasswordTvTitle;
    this.settingsClose = settingsClose;
    this.settingsImgLogo = settingsImgLogo;
    this.settingsKillswitchClicker = settingsKillswitchClicker;
    this.settingsKillswitchDivider = settingsKillswitchDivider;
    this.settingsKillswitchImgArrow = settingsKillswitchImgArrow;
    this.settingsKillswitchTvSecond = settingsKillswitchTvSecond;
    this.settingsKillswitchTvTitle = settingsKillswitchTvTitle;
    this.settingsLayout = settingsLayout;
    this.settingsRateUsClicker = settingsRateUsClicker;
    this.settingsRateUsDivider = settingsRateUsDivider;
    this.settingsRateUsImgArrow = settingsRateUsImgArrow;
    this.settingsRateUsTvSecond = settingsRateUsTvSecond;
    this.settingsRateUsTvTitle = settingsRateUsTvTitle;
    this.settingsSupportClicker = settingsSupportClicker;
    this.settingsSupportDivider = settingsSupportDivider;
    this.settingsSupportImgArrow = settingsSupportImgArrow;
    this.settingsSupportTvSecond = settingsSupportTvSecond;
    this.settingsSupportTvTitle = settingsSupportTvTitle;
    this.settingsTvEmail = settingsTvEmail;
    this.settingsTvExpires = settingsTvExpires;
    this.tvMigrateMotivation = tvMigrateMotivation;
  }

  /**
   * The parameter is Nullable, so passing null to clear the model is an allowed call; what
   * clearing does to the views depends on the implementation.
   */
  public abstract void setModel(@Nullable SettingsViewModel model);

  @Nullable
  public SettingsViewModel getModel() {
    // Returns null until something assigns mModel, and reflects setModel only if the
    // implementation writes this field.
    return mModel;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form but fills in the default component from DataBindingUtil. With
    // attachToRoot true the inflated view is added to root, so root must then be non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here or at the two-argument sibling; both pass
    // R.layout.fragment_settings, so changing the layout resource means editing both calls.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the call goes on to the deprecated two-argument overload using the
    // default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the view is not attached, and the root
    // element's layout parameters are not resolved against a parent, as LayoutInflater does with a
    // null root.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  /**
   * For a view inflated elsewhere, such as by a fragment's own inflater; unlike the inflate
   * factories this return value carries no NonNull mark.
   */
  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls ViewDataBinding's static bind with the layout resource id and casts the result; the
    // view is expected to come from fragment_settings so that the returned binding is of this
    // type.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
