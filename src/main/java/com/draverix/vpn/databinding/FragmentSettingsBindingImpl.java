/*
 * Connects the settings screen's layout to a SettingsViewModel. It shows the model's email and
 * expiry strings, keeps three password EditTexts in two-way sync with the model's password fields,
 * and forwards text edits and the confirm-button click to the model. Each ObservableField it reads
 * is watched under a local field id from 0 to 4, and a change sets one bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits under the instance lock,
 * then refreshes only the views whose masks overlap them. Listeners are attached only on a full
 * pass, and they read mModel when they fire, so replacing the model needs no new listeners.
 */
package com.draverix.vpn.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draverix.vpn.R;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding implements com.draverix.vpn.generated.callback.OnTextChanged.Listener, com.draverix.vpn.generated.callback.OnClickListener.Listener {

    /**
     * Null because mapBindings gets no included layouts to bind for this layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its slot in the bindings array that mapBindings fills. Slots 0 to 6 hold
     * the root and the six views bound to expressions, and slots 7 to 45 hold views found only by
     * id, which is why the public constructor asks for 46 slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.settings_layout, 7);
        sViewsWithIds.put(R.id.settings_close, 8);
        sViewsWithIds.put(R.id.servers_tv_title, 9);
        sViewsWithIds.put(R.id.item_server_tv_title, 10);
        sViewsWithIds.put(R.id.settings_change_password_clicker, 11);
        sViewsWithIds.put(R.id.settings_change_password_img_arrow, 12);
        sViewsWithIds.put(R.id.settings_change_password_tv_second, 13);
        sViewsWithIds.put(R.id.settings_change_password_tv_title, 14);
        sViewsWithIds.put(R.id.settings_change_password_divider, 15);
        sViewsWithIds.put(R.id.settings_rate_us_clicker, 16);
        sViewsWithIds.put(R.id.settings_rate_us_divider, 17);
        sViewsWithIds.put(R.id.settings_rate_us_img_arrow, 18);
        sViewsWithIds.put(R.id.settings_rate_us_tv_title, 19);
        sViewsWithIds.put(R.id.settings_rate_us_tv_second, 20);
        sViewsWithIds.put(R.id.settings_support_clicker, 21);
        sViewsWithIds.put(R.id.settings_support_divider, 22);
        sViewsWithIds.put(R.id.settings_support_img_arrow, 23);
        sViewsWithIds.put(R.id.settings_support_tv_title, 24);
        sViewsWithIds.put(R.id.settings_support_tv_second, 25);
        sViewsWithIds.put(R.id.cl_temp_account_view, 26);
        sViewsWithIds.put(R.id.iv_temp_acc_image, 27);
        sViewsWithIds.put(R.id.tv_migrate_motivation, 28);
        sViewsWithIds.put(R.id.btn_register, 29);
        sViewsWithIds.put(R.id.settings_acc_clicker, 30);
        sViewsWithIds.put(R.id.settings_img_logo, 31);
        sViewsWithIds.put(R.id.setting_btn_logout, 32);
        sViewsWithIds.put(R.id.settings_acc_divider, 33);
        sViewsWithIds.put(R.id.networkSettingsSectionTV, 34);
        sViewsWithIds.put(R.id.settings_killswitch_clicker, 35);
        sViewsWithIds.put(R.id.settings_killswitch_img_arrow, 36);
        sViewsWithIds.put(R.id.settings_killswitch_tv_second, 37);
        sViewsWithIds.put(R.id.settings_killswitch_tv_title, 38);
        sViewsWithIds.put(R.id.settings_killswitch_divider, 39);
        sViewsWithIds.put(R.id.change_password_layout, 40);
        sViewsWithIds.put(R.id.change_password_back_btn, 41);
        sViewsWithIds.put(R.id.change_password_layout_tv_title, 42);
        sViewsWithIds.put(R.id.change_password_new_pass_et_layout, 43);
        sViewsWithIds.put(R.id.change_password_conf_new_pass_et_layout, 44);
        sViewsWithIds.put(R.id.change_password_current_et_layout, 45);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Click callback with source id 1, attached to changePasswordBtnNext; it routes through
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    /**
     * Text-change callbacks with source ids 2, 3 and 4, attached to the new-password,
     * confirm-password and current-password fields in that order; each routes through
     * _internalCallbackOnTextChanged.
     */
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback9;
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback10;
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback11;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener changePasswordConfNewPassEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reads the confirm-password EditText's current text and stores it in model.newPassConf,
        // which is the view-to-model half of the two-way binding.
        @Override
        public void onChange() {
            // Inverse of model.newPassConf.get()
            //         is model.newPassConf.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(changePasswordConfNewPassEt);
            // localize variables for thread safety
            // model.newPassConf != null
            boolean modelNewPassConfJavaLangObjectNull = false;
            // model
            com.draverix.vpn.settings.SettingsViewModel model = mModel;
            // model.newPassConf
            androidx.databinding.ObservableField<java.lang.String> modelNewPassConf = null;
            // model != null
            modelNewPassConfJavaLangObjectNull = (model) != (null);
            // If either the model or its newPassConf field is null, the typed text is dropped and
            // nothing in the model changes.
            if (modelNewPassConfJavaLangObjectNull) {




                modelNewPassConf = model.getNewPassConf();

                modelNewPassConfJavaLangObjectNull = (modelNewPassConf) != (null);
                if (modelNewPassConfJavaLangObjectNull) {




                    // The set fires onFieldChange with local id 2, which sets bit 0x4 and causes a
                    // rebind that writes this same string back into the EditText.
                    // TextViewBindingAdapter.setText leaves the view alone when the text is
                    // unchanged, so this does not loop.
                    modelNewPassConf.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same view-to-model path as above, but for the current-password EditText and
     * model.currentPass, which is watched as local field id 4 (bit 0x10).
     */
    private androidx.databinding.InverseBindingListener changePasswordCurrentEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.currentPass.get()
            //         is model.currentPass.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(changePasswordCurrentEt);
            // localize variables for thread safety
            // model.currentPass
            androidx.databinding.ObservableField<java.lang.String> modelCurrentPass = null;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.currentPass != null
            boolean modelCurrentPassJavaLangObjectNull = false;
            // model
            com.draverix.vpn.settings.SettingsViewModel model = mModel;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                modelCurrentPass = model.getCurrentPass();

                modelCurrentPassJavaLangObjectNull = (modelCurrentPass) != (null);
                if (modelCurrentPassJavaLangObjectNull) {




                    modelCurrentPass.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same view-to-model path for the new-password EditText and model.newPass, which is watched as
     * local field id 1 (bit 0x2).
     */
    private androidx.databinding.InverseBindingListener changePasswordNewPassEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.newPass.get()
            //         is model.newPass.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(changePasswordNewPassEt);
            // localize variables for thread safety
            // model
            com.draverix.vpn.settings.SettingsViewModel model = mModel;
            // model.newPass != null
            boolean modelNewPassJavaLangObjectNull = false;
            // model.newPass
            androidx.databinding.ObservableField<java.lang.String> modelNewPass = null;
            // model != null
            modelNewPassJavaLangObjectNull = (model) != (null);
            if (modelNewPassJavaLangObjectNull) {




                modelNewPass = model.getNewPass();

                modelNewPassJavaLangObjectNull = (modelNewPass) != (null);
                if (modelNewPassJavaLangObjectNull) {




                    modelNewPass.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces this with 0x40
     * before the first pass.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root and fills a 46-slot array using the binding tags and
     * sViewsWithIds. The private constructor then casts each slot to its view type.
     */
    public FragmentSettingsBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }

    private FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable slots this binding tracks, matching local field ids 0
        // to 4 in onFieldChange and updateRegistration.
        super(bindingComponent, root, 5
            , (android.widget.ImageView) bindings[41]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[44]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[45]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[40]
            , (android.widget.TextView) bindings[42]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[43]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[27]
            , (com.google.android.material.button.MaterialButton) bindings[29]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (android.view.View) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.view.View) bindings[15]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
            , (android.view.View) bindings[39]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.view.View) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.view.View) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[28]
            );
        // Clears the tags that mapBindings used to find bound views, so the views carry no
        // leftover binding markers.
        this.changePasswordBtnNext.setTag(null);
        this.changePasswordConfNewPassEt.setTag(null);
        this.changePasswordCurrentEt.setTag(null);
        this.changePasswordNewPassEt.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.settingsTvEmail.setTag(null);
        this.settingsTvExpires.setTag(null);
        // Stores this binding on the root view, so a later lookup from that view can find it.
        setRootTag(root);
        // listeners
        mCallback11 = new com.draverix.vpn.generated.callback.OnTextChanged(this, 4);
        mCallback9 = new com.draverix.vpn.generated.callback.OnTextChanged(this, 2);
        mCallback8 = new com.draverix.vpn.generated.callback.OnClickListener(this, 1);
        mCallback10 = new com.draverix.vpn.generated.callback.OnTextChanged(this, 3);
        // Schedules the first full pass, which attaches listeners and fills every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Every refresh mask (0x61, 0x62, 0x64, 0x68, 0x70)
                // includes 0x40, so this one bit already forces all views and listeners to update.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change is waiting. executeBindings zeroes the flags when it starts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1, the model, is accepted. Any other id returns false so the caller
        // knows nothing was set.
        if (1 == variableId) {
            setModel((com.draverix.vpn.settings.SettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.draverix.vpn.settings.SettingsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x20 is in every field mask, so the next pass re-reads and re-registers all five
            // fields from the new model. It does not rerun the 0x40 listener block.
            mDirtyFlags |= 0x20L;
        }
        // Tells observers of this binding that its model property (id 1) changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the first argument that executeBindings passed to
        // updateRegistration, so each case matches one model field. Unknown ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModelEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelNewPass((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelNewPassConf((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelExpires((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelCurrentPass((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelEmail(androidx.databinding.ObservableField<java.lang.String> ModelEmail, int fieldId) {
        // Only fieldId 0, the value of the field as a whole, marks the binding dirty. Any other
        // property id returns false and triggers no rebind. The four handlers below follow the
        // same rule with their own bits.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelNewPass(androidx.databinding.ObservableField<java.lang.String> ModelNewPass, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelNewPassConf(androidx.databinding.ObservableField<java.lang.String> ModelNewPassConf, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelExpires(androidx.databinding.ObservableField<java.lang.String> ModelExpires, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCurrentPass(androidx.databinding.ObservableField<java.lang.String> ModelCurrentPass, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock. A change that arrives while this pass
        // runs sets fresh bits and is handled by a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelEmailGet = null;
        java.lang.String modelNewPassConfGet = null;
        java.lang.String modelNewPassGet = null;
        java.lang.String modelCurrentPassGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelExpires = null;
        java.lang.String modelExpiresGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelNewPassConf = null;
        androidx.databinding.ObservableField<java.lang.String> modelEmail = null;
        androidx.databinding.ObservableField<java.lang.String> modelCurrentPass = null;
        com.draverix.vpn.settings.SettingsViewModel model = mModel;
        androidx.databinding.ObservableField<java.lang.String> modelNewPass = null;

        // 0x7f covers bits 0 to 6, so this block runs whenever any field, the model or a full
        // invalidate is pending.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 is the email bit 0x1 plus the model bit 0x20 plus the full bit 0x40. For
            // example, if only newPass changed, dirtyFlags is 0x2, and 0x2 & 0x61 is 0, so email
            // is neither re-read nor re-set.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (model != null) {
                        // read model.email
                        modelEmail = model.getEmail();
                    }
                    // Registering under id 0 makes later email changes call onFieldChange with id
                    // 0. Passing null, when there is no model, drops the earlier registration.
                    updateRegistration(0, modelEmail);


                    // With a null field the text stays null, and the matching setText below clears
                    // the view.
                    if (modelEmail != null) {
                        // read model.email.get()
                        modelEmailGet = modelEmail.get();
                    }
            }
            // 0x62 is the newPass bit 0x2 plus the model and full bits; the field is registered
            // under id 1.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (model != null) {
                        // read model.newPass
                        modelNewPass = model.getNewPass();
                    }
                    updateRegistration(1, modelNewPass);


                    if (modelNewPass != null) {
                        // read model.newPass.get()
                        modelNewPassGet = modelNewPass.get();
                    }
            }
            // 0x64 adds the newPassConf bit 0x4; the field is registered under id 2.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (model != null) {
                        // read model.newPassConf
                        modelNewPassConf = model.getNewPassConf();
                    }
                    updateRegistration(2, modelNewPassConf);


                    if (modelNewPassConf != null) {
                        // read model.newPassConf.get()
                        modelNewPassConfGet = modelNewPassConf.get();
                    }
            }
            // 0x68 adds the expires bit 0x8; the field is registered under id 3.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (model != null) {
                        // read model.expires
                        modelExpires = model.getExpires();
                    }
                    updateRegistration(3, modelExpires);


                    if (modelExpires != null) {
                        // read model.expires.get()
                        modelExpiresGet = modelExpires.get();
                    }
            }
            // 0x70 adds the currentPass bit 0x10; the field is registered under id 4.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (model != null) {
                        // read model.currentPass
                        modelCurrentPass = model.getCurrentPass();
                    }
                    updateRegistration(4, modelCurrentPass);


                    if (modelCurrentPass != null) {
                        // read model.currentPass.get()
                        modelCurrentPassGet = modelCurrentPass.get();
                    }
            }
        }
        // Listeners are set only on a full pass, because the callbacks look up mModel when they
        // fire rather than holding one.
        if ((dirtyFlags & 0x40L) != 0) {

            this.changePasswordBtnNext.setOnClickListener(mCallback8);
            // Each password field gets a text watcher that calls its numbered callback on each
            // change and then its inverse listener, which copies the text into the model. The
            // before and after hooks are left unset.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.changePasswordConfNewPassEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, mCallback10, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, changePasswordConfNewPassEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.changePasswordCurrentEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, mCallback11, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, changePasswordCurrentEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.changePasswordNewPassEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, mCallback9, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, changePasswordNewPassEtandroidTextAttrChanged);
        }
        // Each setText uses the same mask as the read above, so a view is written only in a pass
        // that also read its value.
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.changePasswordConfNewPassEt, modelNewPassConfGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.changePasswordCurrentEt, modelCurrentPassGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.changePasswordNewPassEt, modelNewPassGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.settingsTvEmail, modelEmailGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.settingsTvExpires, modelExpiresGet);
        }
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnTextChanged(int sourceId , java.lang.CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        // localize variables for thread safety
        // model
        com.draverix.vpn.settings.SettingsViewModel model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;



        // The source id picks the argument passed to the model: id 2 (new password) passes 2, id 3
        // (confirm password) passes 3, and id 4 (current password) passes 1. With no model, the
        // edit is not forwarded.
        switch(sourceId) {
            case 2: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onTextChanged(2);
                }
                break;
            }
            case 3: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onTextChanged(3);
                }
                break;
            }
            case 4: {
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onTextChanged(1);
                }
                break;
            }
        }
    }
    /**
     * The source id is not checked; mCallback8 is the only click callback this class creates.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        com.draverix.vpn.settings.SettingsViewModel model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;

        // model != null
        modelJavaLangObjectNull = (model) != (null);
        // If the model is null when the button is tapped, the click does nothing.
        if (modelJavaLangObjectNull) {


            model.confirmBtnClick();
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): model.email
        flag 1 (0x2L): model.newPass
        flag 2 (0x4L): model.newPassConf
        flag 3 (0x8L): model.expires
        flag 4 (0x10L): model.currentPass
        flag 5 (0x20L): model
        flag 6 (0x40L): null
    flag mapping end*/
}
