package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.DialogActivity;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VPNUService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.FileWriter;

/**
 * The system's part of a VPN connect under Robolectric (with the Unix-socket and TUN shadows in
 * the test's @Config): the OpenVPN engine stand-in installed where the app looks for its binary,
 * the VPN service started and bound when the SDK asks for it, and the consent dialog answered.
 */
public final class VpnTestSystem {

    private final Application app;
    /** The answer to the VPN consent dialog (Activity.RESULT_OK or RESULT_CANCELED). */
    public int consentAnswer = Activity.RESULT_OK;
    public ServiceController<VPNUService> service;

    public VpnTestSystem(Application app) {
        this.app = app;
    }

    /** What the package installer does on a device: the engine goes to the native library dir. */
    public void installOpenVpnExecutable() throws Exception {
        File libDir = new File(app.getFilesDir().getParentFile(), "lib");
        libDir.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = libDir.getAbsolutePath();
        File exe = new File(libDir, "libovpnexec.so");
        try (FileWriter writer = new FileWriter(exe)) {
            writer.write("#!/bin/sh\nexec '" + System.getProperty("java.home") + "/bin/java' -cp '"
                    + new File("target/classes").getAbsolutePath() + "' standin.openvpn.OpenVpnStandIn \"$@\"\n");
        }
        assertTrue(exe.setExecutable(true));
    }

    /** Starts and binds the requested VPN service and answers the consent dialog; call on main. */
    public void actAsSystem() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (service == null && VPNUService.class.getName().equals(started.getComponent().getClassName())) {
                service = Robolectric.buildService(VPNUService.class, started).create();
                Intent bindIntent = new Intent(app, VPNUService.class);
                IBinder binder = service.get().onBind(bindIntent);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent, new ComponentName(app, VPNUService.class), binder);
                service.startCommand(0, 1);
            }
        }
        // Other started activities stay queued for the test to see.
        Intent activity = shadowOf(app).peekNextStartedActivity();
        if (activity != null && activity.getComponent() != null
                && DialogActivity.class.getName().equals(activity.getComponent().getClassName())) {
            shadowOf(app).getNextStartedActivity();
            ActivityController<DialogActivity> dialog = Robolectric.buildActivity(DialogActivity.class, activity).setup();
            ShadowActivity shadowDialog = shadowOf(dialog.get());
            Intent consent = shadowDialog.getNextStartedActivityForResult().intent;
            if (consentAnswer == Activity.RESULT_OK) {
                ShadowVpnService.setPrepareResult(null);
            }
            shadowDialog.receiveResult(consent, consentAnswer, null);
        }
    }
}
