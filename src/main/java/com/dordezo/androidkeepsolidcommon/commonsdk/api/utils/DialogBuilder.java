/*
 * Builds AlertDialogs whose content is an inflated custom layout with a title, icon, divider,
 * message and a panel for extra views, in place of the platform's own title and message areas. The
 * constructor gets the layout from the overridable getView, installs it with setView, and then
 * runs initView to find the child views and apply default colors. The setters rely on initView
 * having found those views, because they write straight into them and return this for chaining.
 * create adds a show listener that restyles the visible buttons according to how many there are
 * and where they sit.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordezo.androidkeepsolidcommon.R;

import java.util.ArrayList;

public class DialogBuilder extends AlertDialog.Builder {

    private static final String LOG_TAG = DialogBuilder.class.getSimpleName();

    private TextView mTitle;
    private TextView mMessage;
    private ImageView mIcon;
    private View mDivider;

    protected View mDialogView;

    public DialogBuilder(Context context) {
        super(context);
        // getView runs inside this constructor, before any subclass constructor body, so an
        // override must not depend on fields the subclass sets in its own constructor.
        mDialogView = getView(context);

        setView(mDialogView);

        // Runs after setView, so mDialogView is already set; a subclass initView that calls super
        // first gets the shared views found before it looks up its own.
        initView(context);
    }

    /**
     * Does nothing when the button is missing; otherwise it sets the background drawable and the
     * shared text color selector.
     */
    private void setButtonStyle(Button button, int buttonRes) {
        if (button != null) {
            button.setBackgroundResource(buttonRes);
            button.setTextColor(getContext().getResources().getColorStateList(R.color.dialog_btn_text_selector));
        }
    }

    @Override
    public AlertDialog create() {
        final AlertDialog a = super.create();
        // Styling waits for onShow because isShown reflects on-screen visibility, which is only
        // known once the dialog is displayed.
        a.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The buttons are collected in negative, neutral, positive order.
                ArrayList<Button> visibleButtons = new ArrayList<>();

                final Button negativeBtn = a.getButton(AlertDialog.BUTTON_NEGATIVE);
                final Button neutralBtn = a.getButton(AlertDialog.BUTTON_NEUTRAL);
                final Button positiveBtn = a.getButton(AlertDialog.BUTTON_POSITIVE);

                if ((negativeBtn != null) && (negativeBtn.isShown())){
                    visibleButtons.add(negativeBtn);
                }

                if ((neutralBtn != null) && (neutralBtn.isShown())){
                    visibleButtons.add(neutralBtn);
                }

                if ((positiveBtn != null) && (positiveBtn.isShown())){
                    visibleButtons.add(positiveBtn);
                }

                // With only a positive button set, there is one visible button, and it gets the
                // single-button background.
                if (visibleButtons.size() == 1){
                    setButtonStyle(visibleButtons.get(0), R.drawable.alert_dialog_single_button_selector);
                } else if (visibleButtons.size() == 2){
                    // With two visible buttons the visible list picks the pair, so a present but
                    // hidden button is not styled.
                    if (!visibleButtons.contains(negativeBtn)){
                        // The negative button is absent, so the pair is neutral and positive:
                        // neutral goes on the right and positive on the left.
                        setButtonStyle(neutralBtn, R.drawable.alert_dialog_right_button_selector);
                        setButtonStyle(positiveBtn, R.drawable.alert_dialog_left_button_selector);
                    } else {
                        // In both remaining pairs the negative button goes on the right; the left
                        // slot goes to positive when it is visible, otherwise to neutral.
                        setButtonStyle(negativeBtn, R.drawable.alert_dialog_right_button_selector);
                        if (!visibleButtons.contains(positiveBtn)){
                            setButtonStyle(neutralBtn, R.drawable.alert_dialog_left_button_selector);
                        } else {
                            setButtonStyle(positiveBtn, R.drawable.alert_dialog_left_button_selector);
                        }
                    }
                } else if (visibleButtons.size() == 3){
                    // With all three visible, negative is on the right, neutral in the center and
                    // positive on the left; with none visible, nothing is styled.
                    setButtonStyle(negativeBtn, R.drawable.alert_dialog_right_button_selector);
                    setButtonStyle(neutralBtn, R.drawable.alert_dialog_center_button_selector);
                    setButtonStyle(positiveBtn, R.drawable.alert_dialog_left_button_selector);
                }
            }
        });
        return a;
    }

    protected View getView(Context context) {
        return View.inflate(context, R.layout.custom_dialog_layout, null);
    }

    protected void initView(Context context) {
        mTitle = mDialogView.findViewById(R.id.alertTitle);
        mMessage = mDialogView.findViewById(R.id.message);
        // Lets a long message scroll inside its own TextView.
        mMessage.setMovementMethod(new ScrollingMovementMethod());
        mIcon = mDialogView.findViewById(R.id.icon);
        mDivider = mDialogView.findViewById(R.id.titleDivider);

        // These are only defaults; the color setters can change them after construction.
        setTitleColor(context.getResources().getColor(R.color.vpnu_sdk_dialog_title_color));
        setDividerColor(context.getResources().getColor(R.color.vpnu_sdk_divider));
        setMessageColor(Color.BLACK);
    }

    /**
     * Applies one color to the message text, the title text and the divider together.
     */
    public DialogBuilder setColor(int color) {
        mMessage.setTextColor(color);
        mTitle.setTextColor(color);
        mDivider.setBackgroundColor(color);

        return this;
    }

    /**
     * Each call adds one more view to the custom panel, and earlier views stay in place.
     */
    public DialogBuilder setCustomView(int layoutResId, Context context) {
        View customView = View.inflate(context, layoutResId, null);
        FrameLayout panel = mDialogView.findViewById(R.id.customPanel);
        panel.addView(customView);

        return this;
    }

    public DialogBuilder setDividerColor(int color) {
        mDivider.setBackgroundColor(color);

        return this;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for text it can't parse; "#FF0000" is
     * accepted.
     */
    public DialogBuilder setDividerColor(String color) {
        mDivider.setBackgroundColor(Color.parseColor(color));

        return  this;
    }

    @Override
    public DialogBuilder setIcon(int iconId) {
        mIcon.setImageResource(iconId);

        return  this;
    }

    @Override
    public DialogBuilder setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);

        return  this;
    }

    @Override
    public DialogBuilder setMessage(int messageId) {
        mMessage.setText(messageId);

        return this;
    }

    @Override
    public DialogBuilder setMessage(CharSequence message) {
        mMessage.setText(message);

        return this;
    }

    public DialogBuilder setMessageColor(int color) {
        mMessage.setTextColor(color);

        return this;
    }

    public DialogBuilder setMessageColor(String color) {
        mMessage.setTextColor(Color.parseColor(color));

        return  this;
    }

    /**
     * Writes to the layout's own title view and does not call the superclass, so the platform
     * title area stays unused.
     */
    @Override
    public DialogBuilder setTitle(int titleId) {
        mTitle.setText(titleId);

        return this;
    }

    @Override
    public DialogBuilder setTitle(CharSequence title) {
        mTitle.setText(title);

        return this;
    }

    public DialogBuilder setTitleColor(int color) {
        mTitle.setTextColor(color);

        return this;
    }

    public DialogBuilder setTitleColor(String color) {
        mTitle.setTextColor(Color.parseColor(color));

        return this;
    }
}
