/*
 * Watches network changes and turns the VPN off, stops it or turns it on through a listener,
 * according to the saved reconnect mode and the trusted network list. A network callback, or on
 * older systems a connectivity broadcast, schedules updateNetworkState on the main looper 1.5
 * seconds later, and each new event pushes that back. updateNetworkState classifies the active
 * connection and decides whether to disable, stop or enable the VPN. onVpnStatusChanged records
 * the latest status code, and entering status 2 arms a 35 second timer that restarts the VPN if a
 * network is up or stops it if none is. initialize must run before the other instance methods,
 * since it sets the listener, system managers and preference values they read.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VpnReconnectController {

	/**
	 * One main-looper handler per delayed action; each is created lazily by its schedule method,
	 * and the matching cancel method drops its pending callbacks.
	 */
	private Handler disableHandler, reconnectHandler, enableHandler;
	/**
	 * Set before each post and cleared when the callback runs or is cancelled; a cancel method
	 * leaves the queue alone while its flag is false.
	 */
	private boolean disableScheduled = true, reconnectScheduled = true, enableScheduled = true;
	/**
	 * Set by setReconnectMode while status is 11, so the next updateNetworkState re-applies the
	 * mode even when the connection type is unchanged; cleared there.
	 */
	private boolean modeChanged = false;
	private ConnectivityManager connectivityManager;
	private WifiManager wifiManager;
	private VPNUReconnectMode reconnectMode;
	/**
	 * SSIDs without surrounding quotes, matched against getCurrentSsid; reloaded from
	 * multi-process preferences by initialize and refreshTrustedNetworks.
	 */
	private ArrayList<String> trustedNetworks;
	private boolean trustedCellular;
	enum ConnectionState {
		CONNECTED_WIFI_PROTECTED,
		CONNECTED_WIFI_UNPROTECTED,
		CONNECTED_MOBILE,
		DISCONNECTED
	}
	/**
	 * Static and null until the first network update, so a null value counts as connected in
	 * isNetworkConnected.
	 */
	private static ConnectionState connectionState;
	/**
	 * Latest code from onVpnStatusChanged; it starts at 0, which isStatusActive treats as
	 * inactive.
	 */
	private int statusCode;
	private static VpnReconnectController instance = null;

	private VpnControllerListener listener;

	/**
	 * stopVpn always runs on a new thread, while disableVPN runs either on a new thread or from
	 * the disable timer on the main looper.
	 */
	public interface VpnControllerListener {
		void stopVpn();
		void disableVPN();
		void enableVPN() throws KSException;
		boolean isConfigurationSetupCompleted();
		void notifyStateChanged(boolean isDisconnected);
	}

	private VpnReconnectController() {
	}

	/**
	 * Restarts a 3 second timer; an IllegalStateException from posting is swallowed, and then
	 * nothing is scheduled.
	 */
	private void scheduleEnable() {
		cancelEnable();
		if (enableHandler == null)
			enableHandler = new Handler(Looper.getMainLooper());

		try {
			enableScheduled = true;
			enableHandler.postDelayed(() -> onEnableTimeout(), 3 * 1000);
		} catch (IllegalStateException ignored) { }
	}

	private void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	private void cancelDisable() {
		if (disableHandler != null && disableScheduled) {
			disableScheduled = false;
			disableHandler.removeCallbacksAndMessages(null);
		}
	}

	private void cancelReconnect() {
		if (reconnectHandler != null && reconnectScheduled) {
			reconnectScheduled = false;
			reconnectHandler.removeCallbacksAndMessages(null);
		}
	}

	private void cancelEnable() {
		if (enableHandler != null && enableScheduled) {
			enableScheduled = false;
			enableHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Runs 35 seconds after status 2 began, unless the status changed meanwhile. With a network up
	 * it refreshes the network state, then disables and re-enables the VPN; with the network known
	 * to be down it stops the VPN on a new thread. A null connectionState counts as connected, so
	 * the second branch needs an explicit DISCONNECTED.
	 */
	private void applyStatus() {
		if (statusCode == 2 && isNetworkConnected()) {
			updateNetworkState();
			disableVpn();
			enableVpn();
		} else if (statusCode == 2 && connectionState == ConnectionState.DISCONNECTED) {
			startDisableWaitThread();
		}
	}

	private void disableVpn() {
		listener.disableVPN();
	}

	private void onDisableTimeout() {
		disableScheduled = false;
		applyStatus();
	}

	private void onReconnectTimeout() {
		reconnectScheduled = false;
		updateNetworkState();
	}

	private void onEnableTimeout() {
		enableScheduled = false;
		// Rechecked when the timer fires, because status, network or trust may have changed during
		// the 3 second delay.
		if (!isStatusActive() && !isCurrentWifiTrusted() && listener.isConfigurationSetupCompleted())
			enableVpn();
	}

	/**
	 * Armed when status switches to 2 and cancelled by onVpnStatusChanged when status leaves 2.
	 */
	private void scheduleDisable() {
		cancelDisable();
		if (disableHandler == null)
			disableHandler = new Handler(Looper.getMainLooper());

		try {
			disableScheduled = true;
			disableHandler.postDelayed(() -> onDisableTimeout(), 35 * 1000);
		} catch (IllegalStateException ignored) { }
	}

	/**
	 * Debounces network events: each call cancels the pending update and waits another 1.5
	 * seconds, so a burst of events yields one updateNetworkState.
	 */
	private void scheduleReconnect() {
		cancelReconnect();
		if (reconnectHandler == null)
			reconnectHandler = new Handler(Looper.getMainLooper());

		try {
			reconnectScheduled = true;
			reconnectHandler.postDelayed(() -> onReconnectTimeout(), 1500);
		} catch (IllegalStateException ignored) { }
	}

	/**
	 * The caller returns without waiting for disableVPN.
	 */
	private void startDisableThread() {
		new Thread(this::disableVpn, "DisablerThread").start();
	}

	/**
	 * Calls stopVpn, not disableVPN.
	 */
	private void startDisableWaitThread() {
		new Thread(this::runStopVpn, "DisablerWaitThread").start();
	}

	/**
	 * A KSException from the listener is printed and dropped, so callers cannot tell that enabling
	 * failed.
	 */
	private void enableVpn() {
		try {
			listener.enableVPN();
		} catch (KSException e) {
			e.printStackTrace();
		}
	}

	private VPNUReconnectMode loadReconnectMode() {
		KSPreferencesManager manager = KSPreferencesManager.getInstance();
		int mode = manager.getIntPreference("VPNU_LAST_RECONNECT_MODE");
		return VPNUReconnectMode.fromInt(mode);
	}

	private ArrayList<String> loadTrustedNetworks() {
		ArrayList<String> networkList = new ArrayList<>();
		KSPreferencesManager manager = KSPreferencesManager.getInstance();
		Set<String> networkSet = manager.getStringSetPreferenceMultiProcess("TRUSTED_NETWORKS_KEY");

		// A missing preference yields an empty list, not null.
		if (networkSet != null)
			networkList.addAll(networkSet);

		return networkList;
	}

	public static VpnReconnectController getInstance() {
		if (instance == null)
			instance = new VpnReconnectController();

		return  instance;
	}

	/**
	 * Loads the mode and trust settings, then registers for network changes: from API 23 a
	 * NetworkCallback with a default request reports networks becoming available or lost; below
	 * that a CONNECTIVITY_ACTION receiver is used. Each call registers a new callback or receiver.
	 */
	public void initialize(Context context, VpnControllerListener vpnListener) {
		listener = vpnListener;
		reconnectMode = loadReconnectMode();
		trustedNetworks = loadTrustedNetworks();
		trustedCellular = isCellularTrusted();
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					super.onAvailable(network);
					VpnReconnectController.this.scheduleReconnect();
				}

				@Override
				public void onLost(Network network) {
					super.onLost(network);
					VpnReconnectController.this.scheduleReconnect();
				}
			};

			NetworkRequest.Builder builder = new NetworkRequest.Builder();
			connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
		} else {
			BroadcastReceiver receiver = new ConnectivityReceiver();
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

			// Invoked once by hand so an initial network update is scheduled before any broadcast
			// arrives.
			receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			context.registerReceiver(receiver, filter);
		}
	}

	public void setReconnectMode(VPNUReconnectMode mode) {
		mode.getStringName();
		reconnectMode = mode;
		// The new mode is applied at once only while status is 11; otherwise it takes effect on
		// the next network update.
		if (statusCode == 11) {
			modeChanged = true;
			updateNetworkState();
		}
	}

	/**
	 * Compares with the previous code before storing the new one: leaving 2 cancels the disable
	 * timer, and entering 2 from any other code starts it. A repeated 2 leaves the running timer
	 * alone.
	 */
	public void onVpnStatusChanged(VpnStatus status) {
		if (statusCode == 2 && status.getStatusCode() != statusCode)
			cancelDisable();

		if (status.getStatusCode() == 2 && statusCode != status.getStatusCode())
			scheduleDisable();

		setStatusCode(status.getStatusCode());
	}

	public boolean isNetworkConnected() {
		return connectionState != ConnectionState.DISCONNECTED;
	}

	public void refreshTrustedNetworks() {
		trustedNetworks = loadTrustedNetworks();
		trustedCellular = isCellularTrusted();
		updateNetworkState();
	}

	/**
	 * Acts only when the state changed, the mode changed, or trusted networks or trusted cellular
	 * are configured. The listener hears "connected" afterwards unless an early return ran. Any
	 * type other than mobile or Wi-Fi, such as ethernet, counts as unprotected Wi-Fi.
	 */
	private void updateNetworkState() {
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

		if (activeNetwork != null && activeNetwork.isConnected()) {
			ConnectionState prev = connectionState;

			switch (activeNetwork.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					connectionState = ConnectionState.CONNECTED_MOBILE;
					break;
				case ConnectivityManager.TYPE_WIFI:
					connectionState = isWifiProtected() ? ConnectionState.CONNECTED_WIFI_PROTECTED : ConnectionState.CONNECTED_WIFI_UNPROTECTED;
					break;
				default:
					connectionState = ConnectionState.CONNECTED_WIFI_UNPROTECTED;
			}

			// Computed after connectionState is updated, so a mobile connection is judged by
			// trustedCellular.
			boolean currentNetworkTrusted = isCurrentWifiTrusted();

			boolean reconnectRequired = false;
			boolean connectedState = false;

			// Whether the reconnect mode wants the VPN on for the current connection
			switch (reconnectMode) {
				case MOBILE:
					if (connectionState == ConnectionState.CONNECTED_MOBILE)
						connectedState = true;
					break;
				// OFF wants the VPN only on recovery from no network; ALWAYS and any other mode
				// fall to default and always want it.
				case OFF:
					if (prev == ConnectionState.DISCONNECTED)
						connectedState = true;
					break;
				case WIFI:
					if (connectionState != ConnectionState.CONNECTED_MOBILE)
						connectedState = true;
					break;
				case WIFI_UNPROTECTED:
					if (connectionState != ConnectionState.CONNECTED_MOBILE && connectionState != ConnectionState.CONNECTED_WIFI_PROTECTED)
						connectedState = true;
					break;
				default:
					connectedState = true;
					break;
			}

			boolean hasTrustedNetworks = hasTrustedNetworks();

			// The first update sees prev as null, so it always counts as a change.
			if (prev != connectionState || modeChanged)
				reconnectRequired = true;

			if (reconnectRequired || hasTrustedNetworks) {
				if (modeChanged)
					modeChanged = false;

				// Without trust settings, OFF disables the VPN on any change except recovery from
				// no network. A selective mode stops an active VPN on an unwanted connection, and
				// status 11 enables it on a wanted one. For example, in mode WIFI, moving from
				// Wi-Fi to mobile while active leaves connectedState false, so stopVpn runs and
				// the listener is not notified.
				if (!hasTrustedNetworks) {
					if (reconnectMode == VPNUReconnectMode.OFF && prev != ConnectionState.DISCONNECTED) {
						startDisableThread();
						return;
					}
					if (reconnectMode != VPNUReconnectMode.OFF && reconnectMode != VPNUReconnectMode.ALWAYS && !connectedState && isStatusActive()) {
						startDisableWaitThread();
						return;
					}
					if (statusCode == 11 && connectedState) {
						enableVpn();
					}
				} else {
					// This branch runs on every update, even unchanged ones: a trusted current
					// network disables an active VPN, and an untrusted one arms the 3 second
					// enable timer while the VPN is inactive.
					if (currentNetworkTrusted && isStatusActive()) {
						startDisableThread();
					}
					if (!isStatusActive() && !currentNetworkTrusted) {
						scheduleEnable();
					}
				}
			}

			listener.notifyStateChanged(false);
		} else {
			// OFF mode disables the VPN and returns without notifying; other modes only report the
			// disconnect.
			connectionState = ConnectionState.DISCONNECTED;

			if (reconnectMode == VPNUReconnectMode.OFF) {
				startDisableThread();
				return;
			}

			listener.notifyStateChanged(true);
		}
	}

	private boolean isCellularTrusted() {
		KSPreferencesManager manager = KSPreferencesManager.getInstance();
		return manager.getBooleanPreference("TRUSTED_NETWORKS_CELLULAR_TRUSTED");
	}

	/**
	 * A mobile connection is trusted by the cellular flag alone; otherwise the unquoted SSID must
	 * be in the list. Returns false when no trust is configured or Wi-Fi has no connected SSID.
	 */
	private boolean isCurrentWifiTrusted() {
		if (hasTrustedNetworks()) {
			if (connectionState == ConnectionState.CONNECTED_MOBILE)
				return trustedCellular;

			String ssid = getCurrentSsid();

			if (trustedNetworks != null && ssid != null)
				return trustedNetworks.contains(ssid);
		}
		return false;
	}

	private boolean hasTrustedNetworks() {
		// Reads the cellular flag from preferences on each call instead of the cached
		// trustedCellular.
		return (trustedNetworks != null && trustedNetworks.size() > 0) || isCellularTrusted();
	}

	private boolean isStatusActive() {
		// Every code other than 0, 1 and 11 counts as active, including 2 and any unknown code.
		return statusCode != 0 && statusCode != 1 && statusCode != 11;
	}

	/**
	 * Compares the raw SSID strings of the connection and the saved configurations, without
	 * stripping quotes. The first match is protected if it allows EAP, 802.1X or WPA-PSK key
	 * management, or has a first WEP key; no match counts as unprotected.
	 */
	private boolean isWifiProtected() {
		WifiConfiguration result = null;
		String ssid = wifiManager.getConnectionInfo().getSSID();

		List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();

		if (configuredNetworks != null) {
			for (WifiConfiguration config : configuredNetworks) {
				if (config == null || config.SSID == null)
					continue;
				if (config.SSID.equals(ssid)) {
					result = config;
					break;
				}
			}
		}

		if (result == null)
			return false;

		return result.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
				|| result.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)
				|| result.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
				|| result.wepKeys[0] != null;
	}

	private void runStopVpn() {
		listener.stopVpn();
	}

	/**
	 * Returns null unless Wi-Fi is enabled and the supplicant state maps to CONNECTED or
	 * OBTAINING_IPADDR. A name reported with quotes, such as "Home", comes back as Home.
	 */
	public String getCurrentSsid() {

		if (wifiManager == null || !wifiManager.isWifiEnabled()) {
			return null;
		}
		WifiInfo connectionInfo = wifiManager.getConnectionInfo();
		if (connectionInfo == null) {
			return null;
		}
		NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(connectionInfo.getSupplicantState());
		if (state != NetworkInfo.DetailedState.CONNECTED
				&& state != NetworkInfo.DetailedState.OBTAINING_IPADDR) {
			return null;
		}

		return connectionInfo.getSSID().replaceAll("^\"|\"$", "");
	}

	/**
	 * Used below API 23; every broadcast just restarts the 1.5 second debounce.
	 */
	class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			scheduleReconnect();
		}
	}
}
