/*
 * Runs the app's VPN as a foreground Android VpnService that hands tunnel work to one of several
 * protocol controllers and keeps a status notification in step with it. Setup, run from
 * onStartCommand, onBind or enableVPN, restores the last saved protocol type, picks that type's
 * controller singleton, hooks the status listener into it and registers the notification-action
 * receiver; the serviceStarted flag keeps this to one run. Controller status changes flow through
 * statusListener into a package-local broadcast, a possible automatic re-enable, a notification
 * rebuild and the reconnect controller. Clients either bind and use the binder, whose calls return
 * numeric result codes, or call startServiceSync and stopServiceSync, which block until the
 * service sends START_ACTION from onStartCommand or STOP_ACTION from onDestroy.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dordezo.androidkeepsolidcommon.R;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.StringUtils;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.AsyncDialogsManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.dialogs.DialogActivity;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.BroadcastActions;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnReconnectController;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2.IkeV2Controller;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnService;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnThreadListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.wireguard.WireGuardController;

import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class VPNUService extends VpnService implements OpenVpnService, VpnReconnectController.VpnControllerListener {
    public static final String TAG = VPNUService.class.getSimpleName();
    /**
     * The action strings come from the BroadcastActions singleton. The click, toggle and cancel
     * actions go into the notification's PendingIntents. START_ACTION and STOP_ACTION are the
     * signals that startServiceSync and stopServiceSync wait for.
     */
    public static final String NOTIFICATION_CLICK_ACTION = BroadcastActions.getInstance().onNotificationClickAction;
    private static final String START_ACTION = BroadcastActions.getInstance().onStartCommandAction;
    private static final String STOP_ACTION = BroadcastActions.getInstance().disableOpenVpnConnectionAction;
    private static final String TOGGLE_ACTION = BroadcastActions.getInstance().toggleVpnNotificationAction;
    private static final String CANCEL_ACTION = BroadcastActions.getInstance().cancelServiceNotificationAction;

    /**
     * Set to true only at the end of setupService. While it is false, getVpnStatus reports the
     * fallback VpnStatus(1), and setupService runs again on its next call.
     */
    private boolean serviceStarted = false;

    /**
     * Set when the notification's cancel action is handled. From then on updateNotification does
     * nothing, so the stopping service does not post the notification again.
     */
    private boolean manuallyStopped = false;

    // Debounce timer of the notification actions; cancelled in onDestroy.
    private Timer debounceTimer = new Timer();

    /**
     * Turns one received broadcast into one semaphore release, so a thread can block until that
     * broadcast arrives.
     */
    static class SemaphoreReceiver extends BroadcastReceiver {
        private Semaphore semaphore = new Semaphore(1);

        public Semaphore getSemaphore() {
            return semaphore;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            semaphore.release();
        }
    }

    /**
     * Receivers for the SDK's own broadcasts take them from this app only; from Android 13 the
     * flag must be given explicitly.
     */
    public static void registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Starts the service and blocks the calling thread until onStartCommand has sent START_ACTION.
     * The receiver gets that broadcast on the main thread, so calling this from the main thread
     * would wait forever. An interrupt while waiting unregisters the receiver and is turned into a
     * KSException with code -1.
     */
    public static void startServiceSync(Context c) throws KSException {
        Context context = c.getApplicationContext();
        SemaphoreReceiver receiver = new SemaphoreReceiver();
        try {
            // the first acquire takes the only permit, the second one waits for the service's broadcast
            registerNotExported(context, receiver, new IntentFilter(START_ACTION));
            receiver.getSemaphore().acquire();

            startService(context);
            receiver.getSemaphore().acquire();

            context.unregisterReceiver(receiver);
        } catch (InterruptedException e) {
            context.unregisterReceiver(receiver);
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(-1, "Unexpected error while starting service! " + e.getMessage()));
        }
    }

    /**
     * Uses the same handshake as startServiceSync, but waits for the STOP_ACTION broadcast that
     * onDestroy sends. It registers on the given context rather than the application context.
     */
    public static void stopServiceSync(Context c) throws KSException {
        SemaphoreReceiver receiver = new SemaphoreReceiver();
        try {
            registerNotExported(c, receiver, new IntentFilter(STOP_ACTION));
            receiver.getSemaphore().acquire();
            stopService(c);
            receiver.getSemaphore().acquire();
            c.unregisterReceiver(receiver);
        } catch (InterruptedException e) {
            c.unregisterReceiver(receiver);
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(-1, "Unexpected error while starting service! " + e.getMessage()));
        }
    }

    /**
     * Holds the singleton for the protocol in use, chosen by switchProtocol. Most methods below
     * dereference it, so setupService or setConfiguration must have run first.
     */
    private VpnController protocolController;
    /**
     * Set in setupService and used by statusListener, enableVPN and the reconnect-mode calls.
     */
    private VpnReconnectController reconnectController;

    /**
     * Reads the type stored by saveProtocolType. If the preference read throws
     * NullPointerException, OVPN is used instead.
     */
    private VPNUProtoConfig.ProtocolType loadSavedProtocol() {
        try {
            return VPNUProtoConfig.ProtocolType.valueOf(KSPreferencesManager.getInstance().getIntPreference(VpnServiceKeys.lastProtoTypeKey));
        } catch (NullPointerException e) {
            //no previous proto type
            return VPNUProtoConfig.ProtocolType.OVPN;
        }
    }

    /**
     * Stores the type's numeric value, so a later setupService, for example after a restart, picks
     * the same controller. A NullPointerException from the preferences is ignored, and the type
     * then stays unsaved.
     */
    private void saveProtocolType(VPNUProtoConfig.ProtocolType protocolType) {
        try {
            KSPreferencesManager.getInstance().saveIntPreference(VpnServiceKeys.lastProtoTypeKey, protocolType.value());
        } catch (NullPointerException e) {
        }
    }


    /**
     * Sends the status code on the stateKey action, limited to the facade's package, so only that
     * app's receivers get it.
     */
    private void broadcastStatus(VpnStatus vpnStatus) {
        Intent vpnIntent = new Intent(VpnServiceKeys.stateKey);
        vpnIntent.setPackage(VPNUFacade.getInstance().getPackageName());
        vpnIntent.putExtra(VpnServiceKeys.statusBroadcastKey, vpnStatus.getStatusCode());
        getApplicationContext().sendBroadcast(vpnIntent);
    }

    /**
     * Installed on each new controller by switchProtocol. For each change it broadcasts the
     * status, tries an automatic re-enable unless the code is 11, rebuilds the notification and
     * then passes the status to the reconnect controller.
     */
    private VpnStatusChangedListener statusListener = new VpnStatusChangedListener() {
        @Override
        public void onStatusChanged(VpnStatus vpnStatus) {
            broadcastStatus(vpnStatus);

            if (vpnStatus.getStatusCode() != 11) {
                autoReconnect();
            }

            updateNotification();

            reconnectController.onVpnStatusChanged(vpnStatus);
        }
    };

    /**
     * An error on the protocol thread only asks receivers to check the connection. Finishing needs
     * no action.
     */
    private OpenVpnThreadListener threadListener = new OpenVpnThreadListener() {
        @Override
        public void onError(Exception ex) {
            broadcastCheckConnection();
        }

        @Override
        public void onFinished() {

        }
    };

    /**
     * For response code 4004 it shows the tunnel-error dialog and disables the VPN. It returns
     * false in every case, so enableVPN always goes on to disable and rethrow.
     */
    private boolean handleKsError(KSException ksException) {
        if (ksException.getResponse().getResponseCode() == 4004) {
            showTunErrorDialog();
            disableVPN();
        }
        return false;
    }

    private void switchProtocol(VPNUProtoConfig.ProtocolType protocolType) {
        // If the current controller already supports the requested type, nothing changes, and its
        // configuration and listeners stay in place.
        if (protocolController != null && protocolController.isProtocolSupported(protocolType)) return;
        if (protocolController != null) {
            // The old controller is disabled and given null listeners before it is replaced, so
            // the singleton left behind does not call back into this service.
            if (isVpnEnabled()) disableVPN();
            protocolController.addStatusListener(null);
            protocolController.setOpenVpnListener(null);
        }

        // OVPN and WISE share the OpenVPN manager; each of the other two types has its own
        // singleton.
        switch (protocolType) {
            case OVPN:
            case WISE:
                protocolController = OpenVpnManager.getInstance();
                break;
            case WIREGUARD:
                protocolController = WireGuardController.getInstance();
                break;
            case IKEV2:
                protocolController = IkeV2Controller.getInstance();
                break;
        }
        // The new controller is initialized with the application context before the listeners are
        // attached. The notification is then rebuilt to show the new controller's status.
        protocolController.initialize(getApplicationContext());
        protocolController.addStatusListener(statusListener);
        protocolController.setOpenVpnListener(threadListener);
        updateNotification();
    }

    /**
     * From Android 8, a service started this way must call startForeground soon after; onCreate
     * does this.
     */
    public static void startService(Context context) {
        Intent serviceIntent = new Intent(context.getApplicationContext(), VPNUService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    public static void stopService(Context context) {
        Intent serviceIntent = new Intent(context, VPNUService.class);
        context.stopService(serviceIntent);
    }

    /**
     * Acts only when the controller reports the VPN enabled while its status code is 1.
     * enableVpnSafely runs on a new thread, away from the caller, and any KSException there ends
     * in disableVPN.
     */
    private void autoReconnect() {
        if (isVpnEnabled()) {
            if (getVpnStatus().getStatusCode() == 1) {
                new Thread(this::enableVpnSafely).start();
            }
        }
    }

    /**
     * Disconnects only while the status code is 11. disableVPN uses this when the VPN is not yet
     * enabled.
     */
    private void cancelConnecting() {
        if (getVpnStatus().getStatusCode() == 11) {
            protocolController.disconnect();
        }
    }

    private String getLastIp() {
        if (protocolController == null) return null;
        return protocolController.getLastIp();
    }

    /**
     * Binder handed to bound clients, each call forwarding to the service. The int-returning calls
     * give 4000 when no KSException is thrown and the exception's response code when one is.
     * enableVPN gives -1 for any other exception.
     */
    private final RemoteVPNUService.RemoteVPNUServiceStub binder = new RemoteVPNUService.RemoteVPNUServiceStub() {
        @Override
        public int setConfiguration(VpnConfiguration vpnConfiguration) {
            try {
                VPNUService.this.setConfiguration(vpnConfiguration);
            } catch (KSException e) {
                e.printStackTrace();
                return e.getResponse().getResponseCode();
            }
            return 4000;
        }

        @Override
        public String getStatusMessage() {
            // Returns the controller's last IP, or null when no controller is set.
            return getLastIp();
        }

        @Override
        public void clearConfiguration() {
            VPNUService.this.clearConfiguration();
        }

        @Override
        public int disableVPN() {
            VPNUService.this.disableVPN();
            return 4000;
        }

        @Override
        public int enableVPN() {
            try {
                VPNUService.this.enableVPN();
            } catch (KSException e) {
                e.printStackTrace();
                return e.getResponse().getResponseCode();
            } catch (Exception e) {
                return -1;
            }
            return 4000;
        }

        @Override
        public int getStatus() {
            return VPNUService.this.getVpnStatus().getStatusCode();
        }

        @Override
        public boolean isConfigurationSetupCompleted() {
            return VPNUService.this.isConfigurationSetupCompleted();
        }

        @Override
        public boolean isVpnEnabled() {
            return VPNUService.this.isVpnEnabled();
        }

        @Override
        public void notifyTrustedNetworksListChanged() {
            VPNUService.this.notifyTrustedNetworksListChanged();
        }

        @Override
        public void setReconnectMode(VPNUReconnectMode mode) {
            VPNUService.this.setReconnectMode(mode);
        }
    };

    private boolean isServiceStarted() {
        return serviceStarted;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // VpnService answers the system's own SERVICE_INTERFACE bind with its own binder. That
        // result is passed through, and every other bind gets the client binder.
        IBinder superBinder = super.onBind(intent);
        if (superBinder != null) return superBinder;

        // The binder's calls need the controllers, which onStartCommand may not have set up yet.
        setupService();
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        serviceStarted = false;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification is posted at once under id 3000, the same id updateNotification reuses,
        // as startForegroundService requires. No controller exists yet at this point, so
        // buildNotification shows the fallback status.
        startForeground(3000, buildNotification(notificationManager));
    }

    /**
     * Reports whether any running process has this app's package name as its process name.
     */
    private boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(getApplicationContext().getPackageName())) return true;
        }
        return false;
    }


    /**
     * Handles the notification's toggle and cancel buttons, dropping further events for one second
     * after each one. Enabling and disabling run on new threads, so onReceive returns without
     * waiting for them.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        private boolean ignoreEvents = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ignoreEvents) return;
            isAppInForeground();
            startIgnoreWindow();
            if (intent.getAction().equals(TOGGLE_ACTION)) {
                if (isVpnActive()) {
                    broadcastCheckConnection();
                    disableInBackground();
                } else {
                    enableInBackground();
                }
            } else if (intent.getAction().equals(CANCEL_ACTION)) {
                // The listeners are removed first, so the status changes caused by stopping
                // neither broadcast nor rebuild the notification. Status 1 is broadcast by hand
                // instead.
                protocolController.setOpenVpnListener(null);
                protocolController.addStatusListener(null);

                broadcastStatus(new VpnStatus(1));
                manuallyStopped = true;
                stopAll();
                sendDisconnectBroadcast();

            }
        }

        // ignores further notification actions for one second
        private void startIgnoreWindow() {
            ignoreEvents = true;
            // The timer's single thread clears the flag. onDestroy unregisters this receiver
            // before cancelling the timer, so no schedule call reaches a cancelled Timer, which
            // would throw IllegalStateException.
            debounceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ignoreEvents = false;
                }
            }, 1000);
        }

        // The reconnect controller is told status 1 directly, because the status listener has been
        // removed. The service then stops itself.
        private void stopAll() {
            if (isVpnActive()) disableInBackground();
            reconnectController.onVpnStatusChanged(new VpnStatus(1));
            stopServiceInternal();
        }

        private void sendDisconnectBroadcast() {
            Intent vpnIntent = new Intent(VpnServiceKeys.disableConnectionKey);
            vpnIntent.setPackage(getApplicationContext().getPackageName());
            getApplicationContext().sendBroadcast(vpnIntent);
        }

        private void disableInBackground() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    disableVPN();
                }
            }).start();
        }

        // A KSException from enableVPN, such as the 4001 configuration error or the 4002
        // permission error, is only logged.
        private void enableInBackground() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        enableVPN();
                    } catch (KSException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Order matters: unregister the receiver, cancel the debounce timer, detach the listeners,
        // then send STOP_ACTION, which releases a waiting stopServiceSync.
        unregisterActionReceiver();
        debounceTimer.cancel();
        // The singleton controller outlives this service, so its listeners are detached here.
        if (protocolController != null) {
            protocolController.addStatusListener(null);
            protocolController.setOpenVpnListener(null);
        }
        getApplicationContext().sendBroadcast(new Intent(STOP_ACTION));
    }

    @Override
    public void onRevoke() {
        // The VPN is disabled before VpnService's own revoke handling runs.
        disableVPN();
        super.onRevoke();
    }

    /**
     * Used by autoReconnect. No caller waits on that thread, so a failed enable is followed by
     * disableVPN instead of a thrown exception.
     */
    private void enableVpnSafely() {
        try {
            enableVPN();
        } catch (KSException e) {
            e.printStackTrace();
            disableVPN();
        }
    }

    /**
     * Asks receivers in this app's package to check the connection. It is sent on protocol-thread
     * errors and before a toggle disables the VPN.
     */
    private void broadcastCheckConnection() {
        Intent vpnIntent = new Intent(VpnServiceKeys.checkConnectionKey);
        vpnIntent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(vpnIntent);
    }

    /**
     * Calls disable() on the controller as the first step of disableVPN. Errors are only logged,
     * so the disable continues.
     */
    private void prepareDisconnect() {
        try {
            protocolController.disable();
        } catch (KSException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the tunnel through the current controller. enableVPN calls it only after the
     * configuration and permission checks.
     */
    private void startController() throws KSException {
        protocolController.enable();
    }

    private void setupService() {
        // Makes setup idempotent. onStartCommand, onBind and enableVPN may all call it, and the
        // receiver must be registered only once.
        if (serviceStarted) {
            return;
        }
        VPNUProtoConfig.ProtocolType protocolType = loadSavedProtocol();
        // switchProtocol runs while serviceStarted is still false, so its notification rebuild
        // reads the fallback status.
        switchProtocol(protocolType);
        reconnectController = VpnReconnectController.getInstance();
        reconnectController.initialize(getApplicationContext(), this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TOGGLE_ACTION);
        intentFilter.addAction(CANCEL_ACTION);
        registerNotExported(getApplicationContext(), actionReceiver, intentFilter);
        serviceStarted = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Preferences are initialized before setupService, which reads the saved protocol type
        // from them.
        KSPreferencesManager.getInstance().init(getApplicationContext());

        setupService();

        updateNotification();

        // If the controller is enabled while its status code is 1, autoReconnect enables it again.
        autoReconnect();

        // Sent on every start command after setup; this is the broadcast startServiceSync waits
        // for.
        getApplicationContext().sendBroadcast(new Intent(START_ACTION));

        // START_REDELIVER_INTENT makes the system restart the service after it is killed and
        // deliver the last start intent again.
        return START_REDELIVER_INTENT;
    }

    private void stopServiceInternal() {
        stopService(getApplicationContext());
    }

    private void unregisterActionReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException if setupService never registered
            // the receiver; that case is only logged.
            getApplicationContext().unregisterReceiver(actionReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private boolean isVpnActive() {
        // Counts status code 11 as active too, so in that state a toggle disables and the button
        // reads S_DISCONNECT.
        return isVpnEnabled() || (getVpnStatus() != null && getVpnStatus().getStatusCode() == 11);
    }

    private void updateNotification() {
        // After a manual stop the notification is left alone. Otherwise it is rebuilt and posted
        // under the foreground id 3000, replacing the current one.
        if (manuallyStopped) return;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(3000, buildNotification(notificationManager));
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    private Notification buildNotification(NotificationManager notificationManager) {
        Intent notificationIntent = new Intent(NOTIFICATION_CLICK_ACTION);
        notificationIntent.setPackage(VPNUFacade.getInstance().getPackageName());
        // Request codes 0, 1 and 2 keep the click, toggle and cancel PendingIntents distinct.
        // The PendingIntents are immutable, as Android 12 and later require a mutability flag.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        VpnStatus vpnStatus = getVpnStatus();
        String statusText = vpnStatus.toString();
        // With status code 7 and a protocol name, the text is the connected-to template with "name
        // region" in place of %s, or appended after a space if there is no %s. For example, name P
        // and region R give "P R".
        if (vpnStatus.getStatusCode() == 7 && protocolController.getProtocolName() != null) {
            String serverNameLoc = protocolController.getProtocolName() + " " + protocolController.getServerRegion();
            String connectedToStringTempl = getResources().getString(R.string.S_VPN_SERVICE_NOTIFICATION_CONNECTED_TO);
            if (connectedToStringTempl.contains("%s")) {
                statusText = String.format(connectedToStringTempl, serverNameLoc);
            } else {
                statusText = connectedToStringTempl + " " + serverNameLoc;
            }
        }

        Intent toggleIntent = new Intent(TOGGLE_ACTION);
        toggleIntent.setPackage(getApplicationContext().getPackageName());
        PendingIntent toggleBtnIntent = PendingIntent.getBroadcast(getApplicationContext(),
                1,
                toggleIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent cancelIntent = new Intent(CANCEL_ACTION);
        cancelIntent.setPackage(getApplicationContext().getPackageName());
        PendingIntent cancelBtnIntent = PendingIntent.getBroadcast(getApplicationContext(),
                2,
                cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int connectionButtonResource = R.drawable.notification_button_off;
        String connectionButtonTitle = getString(R.string.S_CONNECT);
        boolean vpnActive = false;
        try {
            // Before setup the controller is null and isVpnActive throws NullPointerException. The
            // catch keeps the button in its off state, as happens in onCreate.
            vpnActive = isVpnActive();
        } catch (RuntimeException e) {
        }
        if (vpnActive) {
            connectionButtonTitle = getString(R.string.S_DISCONNECT);
            connectionButtonResource = R.drawable.notification_button_on;
        }
        int smallIconId = 0;
        try {
            // An app can supply its own drawable named ic_vpnu_sdk_notification. getIdentifier
            // returns 0 when no such drawable exists, and the SDK icon is used instead.
            smallIconId = getApplicationContext().getResources().getIdentifier("ic_vpnu_sdk_notification", "drawable", getPackageName());
        } catch (Exception e) {
        }
        if (smallIconId == 0) smallIconId = R.drawable.notification_vpn_icon;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "1")
                .setSmallIcon(smallIconId)
                .setContentTitle(StringUtils.getStringById(this, R.string.S_VPN_SERVICE_NOTIFICATION_TITLE))
                .setContentIntent(pendingIntent)
                .setContentText(statusText)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        boolean configSetupCompleted = false;
        try {
            configSetupCompleted = isConfigurationSetupCompleted();
        } catch (RuntimeException e) {
        }
        // The connect or disconnect button appears only once a configuration is set; the cancel
        // button is always added.
        if (configSetupCompleted) {
            notificationBuilder.addAction(connectionButtonResource, connectionButtonTitle, toggleBtnIntent);
        }

        notificationBuilder.addAction(R.drawable.notification_close_btn, getString(R.string.S_CANCEL), cancelBtnIntent);

        if (vpnStatus.isIntermediateState()) {
            // Intermediate states add a determinate progress bar with a maximum of 100, fed by the
            // status's connection progress.
            notificationBuilder.setProgress(100, vpnStatus.getConnectionProgress(), false);
            notificationBuilder.setContentText(statusText);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8, notifications need a channel. Channel "1" is created on every build,
            // which the system allows for an existing id.
            NotificationChannel notificationChannel = new NotificationChannel("1", "Main", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId("1");
        }
        return notificationBuilder.build();
    }

    @Override
    public void notifyStateChanged(boolean backgroundActive) {
        // Called by the reconnect controller; the flag is passed on as the protocol controller's
        // automatic-reconnect setting.
        protocolController.setAutoReconnect(backgroundActive);
    }

    @Override
    public boolean protect(int socket) {
        return super.protect(socket);
    }


    @Override
    public void stopVpn() {
        // Resets the controller before disabling. enableVPN calls this when no network is
        // connected.
        protocolController.reset();
        disableVPN();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void setConfiguration(VpnConfiguration vpnConfiguration) throws KSException {
        // Disabling here covers the case where the current controller supports the type and
        // switchProtocol returns early. The type is saved only after the controller has accepted
        // the configuration, so a throwing setConfiguration leaves the saved type unchanged.
        if (isVpnEnabled()) {
            disableVPN();
        }
        switchProtocol(vpnConfiguration.getVpnuProtoConfig().getProtocolType());
        protocolController.setConfiguration(vpnConfiguration);
        saveProtocolType(vpnConfiguration.getVpnuProtoConfig().getProtocolType());
        updateNotification();
    }

    public VpnStatus getVpnStatus() {
        // Returns the fallback VpnStatus(1) before setup or when no controller is set.
        if (serviceStarted && protocolController != null) {
            return protocolController.getVpnStatus();
        } else return new VpnStatus(1);
    }

    protected void showTunErrorDialog() {
        try {
            // An interrupt while showing the dialog is only logged.
            AsyncDialogsManager.showDialog(getApplicationContext(), DialogActivity.DIALOG.TUN_ERROR);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearConfiguration() {
        // Does nothing when no configuration is set.
        if (isConfigurationSetupCompleted()) {
            protocolController.clearConfiguration();
            updateNotification();
        }
    }

    @Override
    public void disableVPN() {
        // When the VPN is not enabled, only status code 11 is acted on, by cancelling. Otherwise
        // the call returns without broadcasting or counting.
        if (!isVpnEnabled()) {
            if (getVpnStatus() != null && getVpnStatus().getStatusCode() == 11) {
                cancelConnecting();
            }
            return;
        }
        prepareDisconnect();
        updateNotification();

        Intent vpnIntent = new Intent(VpnServiceKeys.disableConnectionKey);
        vpnIntent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(vpnIntent);
        protocolController.resetState();
        // Session counting uses the start time saved by enableVPN; a session counts once it has
        // lasted at least 5 * 60 * 1000 = 300000 ms. For example, a start 360000 ms ago raises the
        // counter from 3 to 4 and sets the start time to 0, so a later disable does not count it
        // again. A shorter session leaves both values unchanged.
        long vpnStartTime = KSPreferencesManager.getInstance().getLongPreference("LAST_VPN_START_TIME_PREF");
        if (vpnStartTime > 0) {
            long currentVpnSessionDuration = System.currentTimeMillis() - vpnStartTime;
            if (currentVpnSessionDuration >= 5 * 60 * 1000) {
                KSPreferencesManager.getInstance().saveLongPreference("LAST_VPN_START_TIME_PREF", 0);
                int successVPNConnectionsCounter = KSPreferencesManager.getInstance().getIntPreference("SUCCESSFUL_CONN_COUNTER_PREF", 0);
                KSPreferencesManager.getInstance().saveIntPreference("SUCCESSFUL_CONN_COUNTER_PREF", successVPNConnectionsCounter + 1);
            }
        }
        updateNotification();
    }

    @Override
    public void enableVPN() throws KSException {
        // Setup is needed here for calls that arrive before onStartCommand or onBind has run it.
        if (!isServiceStarted()) {
            setupService();
        }
        if (!isConfigurationSetupCompleted()) {
            throw new KSException(new KSDefaultResponse(4001, "You should setup with valid configuration first!"));
        } else {
            boolean permissionGranted = false;
            try {
                // A NullPointerException from the permission check becomes code -999.
                permissionGranted = VpnPermissionHelper.isVpnPermissionGranted(getApplicationContext());
            } catch (NullPointerException e) {
                throw new KSException(new KSDefaultResponse(-999, "Can't access system VPN component!"));
            }

            if (!permissionGranted) {
                // If the permission is not granted at once, the enable fails with code 4002.
                boolean permissionGrantedImmediately = VpnPermissionHelper.requestVpnPermission(getApplicationContext());
                if (!permissionGrantedImmediately)
                    throw new KSException(new KSDefaultResponse(4002, "User refused to grant permission!"));
            }
            try {
                startController();
                updateNotification();

                Intent vpnIntent = new Intent(VpnServiceKeys.enableConnectionKey);
                vpnIntent.setPackage(getApplicationContext().getPackageName());
                getApplicationContext().sendBroadcast(vpnIntent);

                // The reconnect controller tells whether a network is up. If none is, the
                // controller is reset and disabled. The start time is saved in both cases.
                boolean networkConnected = reconnectController.isNetworkConnected();
                if (!networkConnected) {
                    stopVpn();
                } else {
                    protocolController.setVpnService(this);
                }
                // The start time is saved on every successful start, so disableVPN measures from
                // the latest enable.
                KSPreferencesManager.getInstance().saveLongPreference("LAST_VPN_START_TIME_PREF", System.currentTimeMillis());
            } catch (KSException e) {
                // handleKsError returns false, so every KSException here ends in disableVPN and a
                // new KSException with the same response.
                boolean processed = handleKsError(e);
                if (!processed) {
                    disableVPN();
                    throw new KSException(e.getResponse());
                }
            } finally {
                // The notification is rebuilt whether the start succeeded or threw.
                updateNotification();
            }
        }
    }

    @Override
    public VpnService.Builder getVpnBuilder() {
        // Builds the tunnel builder used by the controllers. When the excluded-apps switch is on
        // and the multi-process set is non-empty, each listed package bypasses the VPN. Packages
        // that are not installed throw NameNotFoundException and are skipped.
        VpnService.Builder builder = new VpnService.Builder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final KSPreferencesManager preferencesManager = KSPreferencesManager.getInstance();
            final Set<String> bypassSet = preferencesManager.getStringSetPreferenceMultiProcess("EXCLUDED_APPS_LIST_KEY");
            if (bypassSet != null && !bypassSet.isEmpty()
                    && KSPreferencesManager.getInstance().getBooleanPreference("EXCLUDED_APPS_ENABLED_KEY")) {
                for (String bypassPackage : bypassSet) {
                    try {
                        builder.addDisallowedApplication(bypassPackage);
                    } catch (PackageManager.NameNotFoundException | UnsupportedOperationException nameNotFoundException) {
                        //ignore not existing package
                    }
                }
            }
        }
        return builder;
    }

    @Override
    public boolean isConfigurationSetupCompleted() {
        // Both of these delegates need protocolController and throw NullPointerException before
        // setup; buildNotification catches that.
        return protocolController.isConfigured();
    }

    @Override
    public boolean isVpnEnabled() {
        return protocolController.isVpnEnabled();
    }

    @Override
    public void notifyTrustedNetworksListChanged() {
        // Both of these calls need reconnectController, which setupService sets.
        reconnectController.refreshTrustedNetworks();
    }

    @Override
    public void setReconnectMode(VPNUReconnectMode mode) {
        reconnectController.setReconnectMode(mode);
    }
}
