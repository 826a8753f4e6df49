package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.BroadcastActions;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows a DialogActivity from any context, the service included, and blocks the calling thread
 * until it is answered. A non-null result means the dialog was confirmed. Never call it on the
 * main thread: the dialog needs that thread to answer.
 */
public class AsyncDialogsManager {

    static final String EXTRA_DIALOG = "DIALOG_TYPE";
    static final String EXTRA_REQUEST_ID = "DIALOG_REQUEST_ID";

    /**
     * Starts at 1, so no request uses 0, the id DialogActivity reads when the extra is missing.
     */
    private static final AtomicInteger nextRequestId = new AtomicInteger(1);
    /**
     * Guarded by its own monitor, because the waiting thread and DialogActivity both change it.
     */
    private static final HashMap<Integer, PendingDialog> pendingDialogs = new HashMap<>();

    private static class PendingDialog {
        final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Written before countDown and read after await; the latch orders the write before the
         * read.
         */
        Object result;
    }

    private AsyncDialogsManager() {
    }

    public static Object showDialog(Context context, DialogActivity.DIALOG dialog) throws InterruptedException {
        // Consent that was already given needs no dialog.
        if (dialog == DialogActivity.DIALOG.OBTAIN_LAUNCH_VPN_PERMISSION
                && VpnService.prepare(context.getApplicationContext()) == null) {
            return Boolean.TRUE;
        }

        int requestId = nextRequestId.getAndIncrement();
        PendingDialog pendingDialog = new PendingDialog();
        synchronized (pendingDialogs) {
            // Registered before the activity starts, so an answer that comes at once still finds
            // its entry.
            pendingDialogs.put(requestId, pendingDialog);
        }

        Intent intent = new Intent(context.getApplicationContext(), DialogActivity.class);
        intent.setAction(BroadcastActions.getInstance().launchDialogAction);
        intent.putExtra(EXTRA_DIALOG, dialog.name());
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        // Needed because an application context, not an activity, starts the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.getApplicationContext().startActivity(intent);
            // Waits with no timeout; if the dialog just closes, the null answer from onDestroy
            // releases it.
            pendingDialog.latch.await();
        } finally {
            synchronized (pendingDialogs) {
                // Also removed here, so an interrupted wait leaves no entry behind.
                pendingDialogs.remove(requestId);
            }
        }
        // Null when the dialog was refused, closed or of an unknown type.
        return pendingDialog.result;
    }

    /**
     * Called by DialogActivity once; later answers for the same request are ignored.
     */
    static void deliverResult(int requestId, Object result) {
        PendingDialog pendingDialog;
        synchronized (pendingDialogs) {
            pendingDialog = pendingDialogs.remove(requestId);
        }
        if (pendingDialog != null) {
            pendingDialog.result = result;
            pendingDialog.latch.countDown();
        }
    }
}
