/*
 * Receives broadcasts about VPN state and connection requests, forwards status changes, and runs
 * an alarm-driven watchdog that restarts the VPN service when it is no longer running. A state
 * broadcast is compared with the last status code stored in preferences, and only a changed code
 * is broadcast again under VPNUConfigurator.STATUS_NOTIFICATION_ACTION. Enable and boot broadcasts
 * start a repeating AlarmManager alarm that sends WATCH_DOG_GET_STATUS_ACTION back to this
 * receiver, and a disable broadcast cancels it. The context field is set only in onReceive, so the
 * watchdog methods work only after onReceive has run on the same instance.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUConfigurator;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VpnServiceKeys;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Controls vpn state and provides callbacks to client.
 */

public class VPNUStateController extends BroadcastReceiver{
    private static final String LOG_TAG = VPNUStateController.class.getSimpleName();

    /**
     * Kept in preferences rather than in a field, so the last code survives across receiver
     * instances and process restarts.
     */
    private static final String STATE_CONTROLLER_LAST_STATUS_CODE_PREF = "STATE_CONTROLLER_LAST_STATUS_CODE_PREF";
    private static final String WATCH_DOG_GET_STATUS_ACTION = "dordezo.com.androidvpnunlimitedsdk.vpn.controllers.VPNUStateController.WATCH_DOG_GET_STATUS_ACTION";
    private static final String WATCHDOG_ENABLED_PREFERENCE = "WATCHDOG_ENABLED_PREFERENCE";

    /**
     * Wait before checking the service after checkConnectionKey, giving the service time to settle.
     */
    private static final long CHECK_VPN_CONNECTION_DELAY = 3 * 1000;
    /**
     * 120 seconds between watchdog ticks while the screen is off, against 20 seconds while it is
     * on.
     */
    private static final long WATCH_DOG_SCREEN_OFF_REFRESH_INTERVAL = 120 * 1000;
    private static final long WATCH_DOG_SCREEN_ON_REFRESH_INTERVAL = 20 * 1000;

    //request code
    private static final int WATCH_DOG_REQUEST_CODE = 1001;

    private Context context;
    /**
     * Static and mutable: it starts at the screen-on value and is changed only by watchdog ticks,
     * and startServiceWatchdog reads it when registering the alarm.
     */
    private static long WATCH_DOG_REFRESH_INTERVAL = WATCH_DOG_SCREEN_ON_REFRESH_INTERVAL;

    private int getLastStateCode(){
        return KSPreferencesManager.getInstance().getIntPreference(STATE_CONTROLLER_LAST_STATUS_CODE_PREF);
    }

    /**
     * Sends nothing when the code matches the stored one. For example, with 3 stored, a new 3 is
     * dropped, while a new 5 is saved first and then broadcast with STATUS_KEY 5.
     */
    private void handleStatus(VpnStatus vpnStatus){
        int statusCode = vpnStatus.getStatusCode();
        if (statusCode != getLastStateCode()){
            setLastStateCode(statusCode);

            Intent intent = new Intent(VPNUConfigurator.STATUS_NOTIFICATION_ACTION);
            intent.putExtra("STATUS_KEY", statusCode);

            context.sendBroadcast(intent);
        }
    }

    private void setLastStateCode(int code){
        KSPreferencesManager.getInstance().saveIntPreference(STATE_CONTROLLER_LAST_STATUS_CODE_PREF, code);
    }

    /**
     * Does nothing unless the watchdog preference is on. When the connection reports the service
     * is not running, startVpnService starts it again.
     */
    public void checkServiceStatus(){
        if (!isWatchDogEnabled()){
            return;
        }

        boolean isServiceRunning = VpnServiceConnection.getInstance().isVpnServiceRunning(context);

        if (!isServiceRunning){
            VpnServiceConnection.getInstance().startVpnService(context);
        }
    }

    /**
     * FLAG_NO_CREATE makes getBroadcast return null instead of creating a PendingIntent, so this
     * only asks whether an alarm intent with the same request code, component, package and action
     * already exists.
     */
    public boolean isWatchDogAlarmEnabled(){
        Intent intent = new Intent(context, VPNUStateController.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(WATCH_DOG_GET_STATUS_ACTION);

        int flags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(context, WATCH_DOG_REQUEST_CODE, intent, flags) != null;
    }

    /**
     * Reads the persisted on/off flag, which is separate from whether an alarm is actually
     * registered.
     */
    public boolean isWatchDogEnabled(){
        return KSPreferencesManager.getInstance().getBooleanPreference(WATCHDOG_ENABLED_PREFERENCE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        String action = intent.getAction();
        // Null or empty actions are ignored.
        if (TextUtils.isEmpty(action))
            return;

        if (action.equals(VpnServiceKeys.stateKey)){
            //send notification to configurator
            int state = intent.getIntExtra(VpnServiceKeys.statusBroadcastKey, 0);
            // A missing extra reads as 0 and is skipped, so a status code of 0 is never forwarded.
            if (state != 0){
                VpnStatus vpnStatus = new VpnStatus(state);
                handleStatus(vpnStatus);
            }
        } else if (action.equals(WATCH_DOG_GET_STATUS_ACTION)){
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

            boolean isScreenOn;

            // isInteractive exists from API 20, which is the first level above KITKAT; older
            // devices fall back to isScreenOn.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
                isScreenOn = powerManager.isInteractive();
            } else {
                //noinspection deprecation
                isScreenOn = powerManager.isScreenOn();
            }

            // The alarm is registered again only when the interval changes. For example, with the
            // screen off and the interval at 20000, the interval becomes 120000 and the alarm is
            // restarted at that rate. An unchanged interval leaves the alarm as it is.
            if (isScreenOn){
                if (WATCH_DOG_REFRESH_INTERVAL != WATCH_DOG_SCREEN_ON_REFRESH_INTERVAL){
                    WATCH_DOG_REFRESH_INTERVAL = WATCH_DOG_SCREEN_ON_REFRESH_INTERVAL;
                    startServiceWatchdog();
                }
            } else {
                if (WATCH_DOG_REFRESH_INTERVAL != WATCH_DOG_SCREEN_OFF_REFRESH_INTERVAL){
                    WATCH_DOG_REFRESH_INTERVAL = WATCH_DOG_SCREEN_OFF_REFRESH_INTERVAL;
                    startServiceWatchdog();
                }
            }

            // Runs on every tick, after any change to the interval.
            checkServiceStatus();
        } else if (action.equals(VpnServiceKeys.enableConnectionKey) || action.equals(Intent.ACTION_BOOT_COMPLETED)){
            // An enable broadcast always starts the watchdog. After boot it is restarted only if
            // it was enabled before.
            if (action.equals(VpnServiceKeys.enableConnectionKey) || isWatchDogEnabled()){
                //just start watchdog
                startServiceWatchdog();
            }
        } else if (action.equals(VpnServiceKeys.disableConnectionKey)){
            //stop watchdog
            stopServiceWatchdog();
        } else if (action.equals(VpnServiceKeys.checkConnectionKey)){
            //check service status after a short delay
            final Timer timer = new Timer();
            // The check runs on the Timer's own thread 3 seconds later, so onReceive returns
            // without waiting for it.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkServiceStatus();
                    // ends the timer's thread once its one task has run
                    timer.cancel();
                }
            }, CHECK_VPN_CONNECTION_DELAY);
        }
    }

    /**
     * Replaces any existing alarm. The stop call sets the preference to false, so the preference
     * has to be written as true after it. The alarm fires first at the current time and then at
     * the current interval. RTC alarms do not wake a sleeping device.
     */
    public synchronized void startServiceWatchdog(){
        if (isWatchDogAlarmEnabled()){
            //stop previous alarm
            stopServiceWatchdog();
        }

        KSPreferencesManager.getInstance().saveBooleanPreference(WATCHDOG_ENABLED_PREFERENCE, true);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, VPNUStateController.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(WATCH_DOG_GET_STATUS_ACTION);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, WATCH_DOG_REQUEST_CODE, intent, flags);

        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), WATCH_DOG_REFRESH_INTERVAL, alarmPendingIntent);
    }

    /**
     * When no alarm is registered, it returns without changing the preference.
     */
    public synchronized void stopServiceWatchdog(){
        if (!isWatchDogAlarmEnabled())
            return;

        KSPreferencesManager.getInstance().saveBooleanPreference(WATCHDOG_ENABLED_PREFERENCE, false);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, VPNUStateController.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(WATCH_DOG_GET_STATUS_ACTION);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Builds a PendingIntent that matches the registered one on request code, component and
        // action, which AlarmManager.cancel needs in order to remove the alarm.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, WATCH_DOG_REQUEST_CODE, intent, flags);

        alarmManager.cancel(alarmPendingIntent);
    }
}
