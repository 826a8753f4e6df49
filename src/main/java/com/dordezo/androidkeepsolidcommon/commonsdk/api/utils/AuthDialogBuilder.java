/*
 * Builds a login dialog with a username field and a password field. The parent constructor
 * inflates the layout returned by getView and then calls initView, which here also finds the two
 * text fields. setPositiveButton wraps the caller's listener so that on click it gets both fields'
 * current text along with the dialog and the button index.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.dordezo.androidkeepsolidcommon.R;

public class AuthDialogBuilder extends DialogBuilder {

    /**
     * Set by initView while the superclass constructor runs; this works only because the field has
     * no initializer, which would run after super() returns and overwrite it.
     */
    private EditText userName;
    private EditText passInput;

    public AuthDialogBuilder(Context context) {
        super(context);
    }

    @Override
    protected View getView(Context context) {
        return View.inflate(context, R.layout.auth_dialog_layout, null);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        userName = mDialogView.findViewById(R.id.username_input);
        passInput = mDialogView.findViewById(R.id.pass_input);
    }

    public AlertDialog.Builder setPositiveButton(String positiveBtnText, final AuthDialogClickListener listener) {

        return super.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read when the button is clicked, not when it is set up, so the
                // listener gets what the user actually typed.
                listener.onClick(dialog, which, userName.getText().toString(), passInput.getText().toString());
            }
        });
    }

    public interface AuthDialogClickListener {
        void onClick(DialogInterface dialog, int which, String username, String password);
    }
}
