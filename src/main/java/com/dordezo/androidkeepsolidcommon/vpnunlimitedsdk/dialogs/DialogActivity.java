/*
 * Reads a request id and a dialog name from the launching intent, then shows the system VPN
 * consent screen or a TUN error alert. The answer goes to AsyncDialogsManager.deliverResult
 * through answer, which sends it at most once per activity and then finishes. onDestroy sends null
 * if nothing was sent before, so the waiting thread is always released.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import com.dordezo.androidkeepsolidcommon.R;

/**
 * Window-less activity that asks for the system VPN consent or shows the TUN error on behalf of
 * the VPN service, and hands the answer back to AsyncDialogsManager.
 */
public class DialogActivity extends Activity {

    public enum DIALOG {
        OBTAIN_LAUNCH_VPN_PERMISSION,
        TUN_ERROR
    }

    /**
     * This code ties onActivityResult to the consent screen started here; results with any other
     * code are ignored.
     */
    private static final int VPN_PERMISSION_REQUEST_CODE = 7001;

    private int requestId;
    private boolean answered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is 0 when the extra is missing, and no request is stored under 0 because
        // AsyncDialogsManager starts its ids at 1.
        requestId = getIntent().getIntExtra(AsyncDialogsManager.EXTRA_REQUEST_ID, 0);
        DIALOG dialog;
        try {
            // valueOf throws NullPointerException when the name is absent and
            // IllegalArgumentException for an unknown name, and both cases answer null, which
            // means refused.
            dialog = DIALOG.valueOf(getIntent().getStringExtra(AsyncDialogsManager.EXTRA_DIALOG));
        } catch (IllegalArgumentException | NullPointerException e) {
            answer(null);
            return;
        }

        switch (dialog) {
            case OBTAIN_LAUNCH_VPN_PERMISSION:
                Intent consentIntent = VpnService.prepare(this);
                // A null intent means consent was already given, so the answer is sent without
                // showing the system screen.
                if (consentIntent == null) {
                    answer(Boolean.TRUE);
                } else {
                    startActivityForResult(consentIntent, VPN_PERMISSION_REQUEST_CODE);
                }
                break;
            case TUN_ERROR:
                // The OK button and a cancel both answer TRUE, because the alert only reports the
                // error.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.S_VPN_SERVICE_NOTIFICATION_TITLE)
                        .setMessage(R.string.S_VPN_TUN_ERROR)
                        .setPositiveButton(android.R.string.ok, (d, which) -> answer(Boolean.TRUE))
                        .setOnCancelListener(d -> answer(Boolean.TRUE))
                        .show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VPN_PERMISSION_REQUEST_CODE) {
            answer(resultCode == RESULT_OK ? Boolean.TRUE : null);
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog closed without an answer counts as refused, so the waiting thread is released.
        answer(null);
        super.onDestroy();
    }

    private void answer(Object result) {
        if (answered) return;
        answered = true;
        AsyncDialogsManager.deliverResult(requestId, result);
        // answer can run from onDestroy, when the activity is already finishing, so finish is
        // called only in the other cases.
        if (!isFinishing()) finish();
    }
}
