/*
 * Keeps one bound connection to the VPN service and hands out its remote interface, blocking until
 * the binding completes. getService starts the service unless its class is listed as started and a
 * process named with vpnuservice exists, binds with BIND_ABOVE_CLIENT, then waits on a semaphore.
 * onServiceConnected releases that semaphore after storing the interface. disconnectService and
 * forceStopService unbind and clear the interface; forceStopService also stops the service if it
 * still runs.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.RemoteVPNUService;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VPNUService;

import java.util.List;
import java.util.concurrent.Semaphore;

public class VpnServiceConnection implements ServiceConnection {

	private static final String TAG = VpnServiceConnection.class.getSimpleName();
	private RemoteVPNUService vpnService;
	/**
	 * Recreated with one permit by each binding getService call; the first acquire takes that
	 * permit, so the second blocks until a service callback releases it.
	 */
	private Semaphore connectionSemaphore;
	private boolean bound;
	private static VpnServiceConnection instance;

	private VpnServiceConnection() {
		/* singleton */
	}

	public synchronized static VpnServiceConnection getInstance() {
		if (instance == null) {
			instance = new VpnServiceConnection();
		}
		return instance;
	}

	/**
	 * All three must hold: the service class is listed, it was started rather than only bound, and
	 * some app process name contains vpnuservice.
	 */
	private boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isServiceRunning = false, isServiceStarted = false, isProcessRunning = false;

		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				isServiceStarted = service.started;
				isServiceRunning = true;
				break;
			}
		}

		List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
			if (info.processName.contains("vpnuservice")) {
				isProcessRunning = true;
				break;
			}
		}

		return isServiceRunning && isServiceStarted && isProcessRunning;
	}

	private void bindVpnService(Context context) throws KSException {
		if (!isVpnServiceRunning(context)) {
			VPNUService.startServiceSync(context);
		}
		Intent intent = new Intent(context, VPNUService.class);
		// Records whether bindService accepted the request; unbindVpnService does nothing when it
		// did not.
		bound = context.bindService(intent, this, Context.BIND_ABOVE_CLIENT);
	}

	private void unbindVpnService(Context context) {
		if (!bound) {
			return;
		}
		try {
			context.unbindService(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		vpnService = null;
		bound = false;
	}

	/**
	 * Synchronized, so concurrent callers wait and then reuse the cached interface. It must not
	 * run on the main thread: the connection callbacks that release the semaphore are delivered
	 * there, so the second acquire would never return.
	 */
	public synchronized RemoteVPNUService getService(Context context) throws KSException {
		if (vpnService != null) {
			return vpnService;
		}
		try {
			connectionSemaphore = new Semaphore(1);
			connectionSemaphore.acquire();

			bindVpnService(context);

			// Obtaining vpnService through onServiceConnected() callback
			connectionSemaphore.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// An interrupt while waiting surfaces as a KSException with code -1.
			throw new KSException(new KSDefaultResponse(-1, "Unexpected error while connecting to service!"));
		}

		return vpnService;
	}

	public boolean isVpnServiceRunning(Context context) {
		return isServiceRunning(context, VPNUService.class);
	}

	public void disconnectService(Context context) throws KSException {
		try {
			if (vpnService != null) {
				// The result is ignored; the call only raises RemoteException if the binder has
				// died.
				vpnService.isVpnEnabled();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			// also after the service's process died and onServiceDisconnected cleared vpnService
			unbindVpnService(context);
		}
	}

	// The watchdog calls this when the service is not running: it starts the service again.
	public void startVpnService(Context context) {
		VPNUService.startService(context);
	}

	/**
	 * Unbinds first so this binding no longer holds the service, then stops it synchronously only
	 * if all the running checks pass.
	 */
	public void forceStopService(Context context) throws KSException {
		this.disconnectService(context);
		if (isServiceRunning(context, VPNUService.class)) {
			VPNUService.stopServiceSync(context);
		}
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Stores the AIDL interface before releasing, so the waiting getService returns it.
		vpnService = RemoteVPNUService.RemoteVPNUServiceStub.asInterface(service);
		connectionSemaphore.release();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// Clearing the cached interface makes the next getService bind again; the release only
		// matters if a getService call is still waiting.
		vpnService = null;
		connectionSemaphore.release();
	}
}
