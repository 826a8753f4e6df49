/*
 * Keeps the sign-in layout and a SignInViewModel in step. A change to one of the model's
 * observable fields reaches onFieldChange, which sets that field's dirty bit. setModel sets bit
 * 0x20 and invalidateAll sets bit 0x40. executeBindings then rereads, and pushes into the views,
 * only those fields whose own bit, or the model bit or initial bit, is set. The inverse listeners
 * carry edits from the views back into the fields, and button clicks reach the model through
 * _internalCallbackOnClick. All of these read mModel, and the listeners and clicks do nothing
 * while it is null.
 */
package com.draverix.vpn.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draverix.vpn.R;

/**
 * Binds the sign-in layout to a SignInViewModel: the three text fields and the two check boxes
 * both ways, and the next, guest and forgot-password buttons to the model's handlers. Each
 * observable field of the model holds one local field id from 0 to 4, which matches its flag bit
 * and its updateRegistration slot.
 */
public class FragmentSignInBindingImpl extends FragmentSignInBinding implements com.draverix.vpn.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Indexes 0 to 8 belong to the root and the eight views with expressions (binding_1 to
        // binding_8); views that only have ids take 9 to 30.
        sViewsWithIds.put(R.id.iv_background, 9);
        sViewsWithIds.put(R.id.or_tv, 10);
        sViewsWithIds.put(R.id.sign_in_back_btn, 11);
        sViewsWithIds.put(R.id.sign_in_back_layout, 12);
        sViewsWithIds.put(R.id.sign_in_back_layout_tv_title, 13);
        sViewsWithIds.put(R.id.sign_in_bottom_tv, 14);
        sViewsWithIds.put(R.id.sign_in_email_et_layout, 15);
        sViewsWithIds.put(R.id.sign_in_img_main, 16);
        sViewsWithIds.put(R.id.sign_in_layout_emails_agree, 17);
        sViewsWithIds.put(R.id.sign_in_layout_emails_agree_tv, 18);
        sViewsWithIds.put(R.id.sign_in_login_to_protect_sign, 19);
        sViewsWithIds.put(R.id.sign_in_main_layout, 20);
        sViewsWithIds.put(R.id.sign_in_pass_conf_et_layout, 21);
        sViewsWithIds.put(R.id.sign_in_pass_et_layout, 22);
        sViewsWithIds.put(R.id.sign_in_scroll_view, 23);
        sViewsWithIds.put(R.id.sign_in_splash_img, 24);
        sViewsWithIds.put(R.id.sign_in_splash_progress, 25);
        sViewsWithIds.put(R.id.sign_in_splash_tv_app_name, 26);
        sViewsWithIds.put(R.id.sign_in_terms_layout, 27);
        sViewsWithIds.put(R.id.sign_in_terms_tv, 28);
        sViewsWithIds.put(R.id.sign_in_tv_app_name, 29);
        sViewsWithIds.put(R.id.sign_in_welcome_sign, 30);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // variables
    /**
     * Click callbacks: source id 1 is forgot password, 2 is guest, 3 is next.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // values
    // listeners
    // Inverse Binding Event Handlers
    /**
     * Writes the text of signInEmailEt back into model.email; nothing happens without a model or field.
     */
    private androidx.databinding.InverseBindingListener signInEmailEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs from the text watcher attached on the initial pass. Setting the field notifies this
        // binding, onFieldChange marks bit 0x1, and the rebind that follows passes the same text
        // to setText. setText leaves unchanged text alone, so the edit does not loop.
        @Override
        public void onChange() {
            // Inverse of model.email.get()
            //         is model.email.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(signInEmailEt);
            // localize variables for thread safety
            com.draverix.vpn.auth.SignInViewModel model = mModel;
            androidx.databinding.ObservableField<java.lang.String> modelEmail = null;
            if ((model) != (null)) {
                modelEmail = model.getEmail();
                if ((modelEmail) != (null)) {
                    // The text goes in as the view reports it, untrimmed; the model trims it only
                    // where validEmail reads it.
                    modelEmail.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes the text of signInPassEt back into model.password; nothing happens without a model or field.
     */
    private androidx.databinding.InverseBindingListener signInPassEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Follows the same round trip as the e-mail listener, through bit 0x2.
        @Override
        public void onChange() {
            // Inverse of model.password.get()
            //         is model.password.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(signInPassEt);
            // localize variables for thread safety
            com.draverix.vpn.auth.SignInViewModel model = mModel;
            androidx.databinding.ObservableField<java.lang.String> modelPassword = null;
            if ((model) != (null)) {
                modelPassword = model.getPassword();
                if ((modelPassword) != (null)) {
                    modelPassword.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes the text of signInPassConfEt back into model.confirmPassword; nothing happens without a model or field.
     */
    private androidx.databinding.InverseBindingListener signInPassConfEtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Follows the same round trip, through bit 0x4.
        @Override
        public void onChange() {
            // Inverse of model.confirmPassword.get()
            //         is model.confirmPassword.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(signInPassConfEt);
            // localize variables for thread safety
            com.draverix.vpn.auth.SignInViewModel model = mModel;
            androidx.databinding.ObservableField<java.lang.String> modelConfirmPassword = null;
            if ((model) != (null)) {
                modelConfirmPassword = model.getConfirmPassword();
                if ((modelConfirmPassword) != (null)) {
                    modelConfirmPassword.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes the checked state of signInTermsCheckBox back into model.termsAccepted; nothing happens without a model or
     * field.
     */
    private androidx.databinding.InverseBindingListener signInTermsCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs from the checked-change listener attached on the initial pass. The set marks bit
        // 0x8, and setChecked on the rebind skips a box already in that state.
        @Override
        public void onChange() {
            // Inverse of model.termsAccepted.get()
            //         is model.termsAccepted.set((boolean) callbackArg_0)
            boolean callbackArg_0 = signInTermsCheckBox.isChecked();
            // localize variables for thread safety
            com.draverix.vpn.auth.SignInViewModel model = mModel;
            androidx.databinding.ObservableBoolean modelTermsAccepted = null;
            if ((model) != (null)) {
                modelTermsAccepted = model.getTermsAccepted();
                if ((modelTermsAccepted) != (null)) {
                    modelTermsAccepted.set(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Writes the checked state of signInLayoutEmailsAgreeCheckBox back into model.emailsAgree; nothing happens without a model or
     * field.
     */
    private androidx.databinding.InverseBindingListener signInLayoutEmailsAgreeCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Follows the same path as the terms listener, through bit 0x10.
        @Override
        public void onChange() {
            // Inverse of model.emailsAgree.get()
            //         is model.emailsAgree.set((boolean) callbackArg_0)
            boolean callbackArg_0 = signInLayoutEmailsAgreeCheckBox.isChecked();
            // localize variables for thread safety
            com.draverix.vpn.auth.SignInViewModel model = mModel;
            androidx.databinding.ObservableBoolean modelEmailsAgree = null;
            if ((model) != (null)) {
                modelEmailsAgree = model.getEmailsAgree();
                if ((modelEmailsAgree) != (null)) {
                    modelEmailsAgree.set(((boolean) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Starts with every bit set, and invalidateAll in the constructor then narrows it to 0x40.
     */
    private long mDirtyFlags = -1L;

    public FragmentSignInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 is the array size: the root, the eight expression views, and the 22 id-only views at
        // slots 9 to 30.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }

    /**
     * Each argument's index picks its view from the array, and the arguments follow the order of
     * the base constructor's parameters. The low indexes 1 to 8 are the views with expressions,
     * and the rest come from the id table.
     */
    private FragmentSignInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 observable fields: local field ids 0 to 4.
        super(bindingComponent, root, 5
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[21]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[22]
            , (androidx.core.widget.NestedScrollView) bindings[23]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (android.widget.ProgressBar) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            );
        // Slot 0 is the root FrameLayout; the binding holds it only to clear its tag.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The tags that marked these views for lookup are cleared once the views are found.
        // setRootTag then stores this binding on the root, so the binding can be found from the
        // view.
        this.signInBtnForgotPassword.setTag(null);
        this.signInBtnGuest.setTag(null);
        this.signInBtnNext.setTag(null);
        this.signInEmailEt.setTag(null);
        this.signInLayoutEmailsAgreeCheckBox.setTag(null);
        this.signInPassConfEt.setTag(null);
        this.signInPassEt.setTag(null);
        this.signInTermsCheckBox.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.draverix.vpn.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.draverix.vpn.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.draverix.vpn.generated.callback.OnClickListener(this, 3);
        // The pass this requests carries flag 0x40, which attaches the listeners and callbacks and
        // pushes the initial field values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the flags. 0x40 is part of every mask that
                // executeBindings checks (0x61, 0x62, 0x64, 0x68, 0x70 and 0x7f), so it makes
                // every branch run and covers any bits that were pending before.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts as pending, including 0x20 alone after a setModel.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the model id is handled, and other ids return false. A value of another class for
        // that id fails at the cast.
        if (com.draverix.vpn.BR.model == variableId) {
            setModel((com.draverix.vpn.auth.SignInViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.draverix.vpn.auth.SignInViewModel Model) {
        // The model is stored before the bit is set, so the coming pass already reads the new
        // model. Bit 0x20 is in all five field masks, so every field is reread and re-registered
        // on the new model's observables, which replaces the old model's registrations.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Notifies observers of this binding's own model property, separately from the rebind that
        // follows.
        notifyPropertyChanged(com.draverix.vpn.BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the base class to schedule a rebind. An unknown id, or a
        // notification for anything other than BR._all, returns false and changes nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeModelEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelConfirmPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelTermsAccepted((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeModelEmailsAgree((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelEmail(androidx.databinding.ObservableField<java.lang.String> ModelEmail, int fieldId) {
        // Observable fields report every change as BR._all, so only that id marks bit 0x1. The
        // same rule holds in the four handlers below.
        if (fieldId == com.draverix.vpn.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPassword(androidx.databinding.ObservableField<java.lang.String> ModelPassword, int fieldId) {
        if (fieldId == com.draverix.vpn.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelConfirmPassword(androidx.databinding.ObservableField<java.lang.String> ModelConfirmPassword, int fieldId) {
        if (fieldId == com.draverix.vpn.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTermsAccepted(androidx.databinding.ObservableBoolean ModelTermsAccepted, int fieldId) {
        // ObservableBoolean.set notifies only when the value actually changes, so re-checking a
        // box that is already checked does not reach this handler.
        if (fieldId == com.draverix.vpn.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEmailsAgree(androidx.databinding.ObservableBoolean ModelEmailsAgree, int fieldId) {
        if (fieldId == com.draverix.vpn.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared together under the lock. A change that arrives
            // during the pass sets a bit again and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These values stay null or false unless their branch runs. Each is written to a view only
        // under that same branch's mask.
        androidx.databinding.ObservableField<java.lang.String> modelEmail = null;
        java.lang.String modelEmailGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelPassword = null;
        java.lang.String modelPasswordGet = null;
        androidx.databinding.ObservableField<java.lang.String> modelConfirmPassword = null;
        java.lang.String modelConfirmPasswordGet = null;
        androidx.databinding.ObservableBoolean modelTermsAccepted = null;
        boolean modelTermsAcceptedGet = false;
        androidx.databinding.ObservableBoolean modelEmailsAgree = null;
        boolean modelEmailsAgreeGet = false;
        com.draverix.vpn.auth.SignInViewModel model = mModel;

        // 0x7f covers all seven bits, so no field is read when no bit is set.
        if ((dirtyFlags & 0x7fL) != 0) {

            // 0x61 is the e-mail bit 0x1 plus the model bit 0x20 and the initial bit 0x40. For
            // example, a password edit sets only 0x2, and 0x2 & 0x61 is 0, so the e-mail is
            // neither reread nor written.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (model != null) {
                        // read model.email
                        modelEmail = model.getEmail();
                    }
                    // Called even when the field or the model is null: it moves listening for slot
                    // 0 to the current field, or stops it. After that, a replaced model's old
                    // field no longer triggers rebinds.
                    updateRegistration(0, modelEmail);

                    if (modelEmail != null) {
                        // read model.email.get()
                        modelEmailGet = modelEmail.get();
                    }
            }
            // 0x62 is the password bit 0x2 together with the model and initial bits.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (model != null) {
                        // read model.password
                        modelPassword = model.getPassword();
                    }
                    updateRegistration(1, modelPassword);

                    if (modelPassword != null) {
                        // read model.password.get()
                        modelPasswordGet = modelPassword.get();
                    }
            }
            // 0x64 is the confirm-password bit 0x4 together with the model and initial bits.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (model != null) {
                        // read model.confirmPassword
                        modelConfirmPassword = model.getConfirmPassword();
                    }
                    updateRegistration(2, modelConfirmPassword);

                    if (modelConfirmPassword != null) {
                        // read model.confirmPassword.get()
                        modelConfirmPasswordGet = modelConfirmPassword.get();
                    }
            }
            // 0x68 is the terms bit 0x8 together with the model and initial bits.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (model != null) {
                        // read model.termsAccepted
                        modelTermsAccepted = model.getTermsAccepted();
                    }
                    updateRegistration(3, modelTermsAccepted);

                    if (modelTermsAccepted != null) {
                        // read model.termsAccepted.get()
                        modelTermsAcceptedGet = modelTermsAccepted.get();
                    }
            }
            // 0x70 is the emails-agree bit 0x10 together with the model and initial bits.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (model != null) {
                        // read model.emailsAgree
                        modelEmailsAgree = model.getEmailsAgree();
                    }
                    updateRegistration(4, modelEmailsAgree);

                    if (modelEmailsAgree != null) {
                        // read model.emailsAgree.get()
                        modelEmailsAgreeGet = modelEmailsAgree.get();
                    }
            }
        }
        // Listeners are attached once, on the initial pass.
        if ((dirtyFlags & 0x40L) != 0) {

            this.signInBtnForgotPassword.setOnClickListener(mCallback1);
            this.signInBtnGuest.setOnClickListener(mCallback2);
            this.signInBtnNext.setOnClickListener(mCallback3);
            // The text watchers pass null for the three plain callbacks, so only the inverse
            // listener reacts to edits.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.signInEmailEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, signInEmailEtandroidTextAttrChanged);
            // The check boxes likewise get no plain checked-change listener, only the inverse one.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.signInLayoutEmailsAgreeCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, signInLayoutEmailsAgreeCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.signInPassConfEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, signInPassConfEtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.signInPassEt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, signInPassEtandroidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.signInTermsCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, signInTermsCheckBoxandroidCheckedAttrChanged);
        }
        // This uses the same mask as the read above, so modelEmailGet is only used after it has
        // been read. With no model it is null, and a null value empties the field.
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signInEmailEt, modelEmailGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signInPassEt, modelPasswordGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.signInPassConfEt, modelConfirmPasswordGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // With no model, modelTermsAcceptedGet stays false, so the box is unchecked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.signInTermsCheckBox, modelTermsAcceptedGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.signInLayoutEmailsAgreeCheckBox, modelEmailsAgreeGet);
        }
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        com.draverix.vpn.auth.SignInViewModel model = mModel;
        // A click before setModel, or after the model has been set to null, is dropped.
        if ((model) == (null)) {
            return;
        }
        // sourceId is the number each callback was built with in the constructor.
        switch(sourceId) {
            case 1: {
                model.onForgotPasswordClick();
                break;
            }
            case 2: {
                model.onGuestBtnClick();
                break;
            }
            case 3: {
                // Next runs whichever step the model's current view state selects.
                model.onNextBtnClick();
                break;
            }
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): model.email
        flag 1 (0x2L): model.password
        flag 2 (0x4L): model.confirmPassword
        flag 3 (0x8L): model.termsAccepted
        flag 4 (0x10L): model.emailsAgree
        flag 5 (0x20L): model
        flag 6 (0x40L): null
    flag mapping end*/
    //end
}
