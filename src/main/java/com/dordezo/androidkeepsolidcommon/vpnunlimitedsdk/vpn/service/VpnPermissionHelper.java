/*
 * Checks for and obtains the user's consent to run a VPN. isVpnPermissionGranted asks
 * VpnService.prepare, which returns null once consent exists. requestVpnPermission shows the
 * consent dialog through AsyncDialogsManager and turns its outcome into a boolean. It waits on a
 * semaphore until the listener reports confirm or cancel.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service;

import android.content.Context;
import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.ConfirmationDialogListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.AsyncDialogsManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.DialogActivity;

import java.util.concurrent.Semaphore;

class VpnPermissionHelper {
    // Blocks until the permission dialog has been answered
    static boolean requestVpnPermission(final Context ctx) {
        // Created with one permit and acquired at once, so the second acquire below blocks until
        // onConfirmed or onCancelled releases it; if showPermissionDialog has already called the
        // listener, the second acquire returns immediately.
        final Semaphore semaphore = new Semaphore(1);
        try {
            semaphore.acquire();
            ConfirmationDialogListener dialogHandler = new ConfirmationDialogListener() {
                @Override
                public void onCancelled() {
                    super.onCancelled();
                    semaphore.release();
                }

                @Override
                public void onConfirmed() {
                    super.onConfirmed();
                    semaphore.release();
                }
            };
            showPermissionDialog(ctx, dialogHandler);
            semaphore.acquire();
            return dialogHandler.isConfirmed();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    static boolean isVpnPermissionGranted(Context ctx) {
        return VpnService.prepare(ctx.getApplicationContext()) == null;
    }

    private static void showPermissionDialog(Context ctx, ConfirmationDialogListener result) {
        try {
            // A non-null dialog result counts as granted; a null result or an interruption counts
            // as cancelled, so each of these paths calls the listener once.
            if (AsyncDialogsManager.showDialog(ctx, DialogActivity.DIALOG.OBTAIN_LAUNCH_VPN_PERMISSION) != null) {
                result.onConfirmed();
            } else {
                result.onCancelled();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.onCancelled();
        }
    }
}
