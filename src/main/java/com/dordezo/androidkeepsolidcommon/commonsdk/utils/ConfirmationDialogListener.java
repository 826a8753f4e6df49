package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

/**
 * Remembers how a confirmation dialog was answered; subclasses add their own reaction and call
 * super first.
 */
public class ConfirmationDialogListener {

    /**
     * Starts false, so a dialog never answered reads as not confirmed.
     */
    private boolean confirmed = false;

    public void onCancelled() {
        confirmed = false;
    }

    public void onConfirmed() {
        confirmed = true;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
