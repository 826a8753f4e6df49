/*
 * Connects the app to the VPN service through a process-wide singleton. Setup builds a
 * VpnConfiguration with VpnConfigurationProvider, saves the last server and protocol in
 * KSPreferencesManager, and passes the configuration to the remote service that
 * VpnServiceConnection returns. Start, stop, status and clearing go through the same remote
 * service. Whenever the service reports a result code other than success, createErrorResponse
 * turns it into a KSException with a readable message. init must run first, because the context
 * and controller are null until then. prepare registers the receiver that fans status broadcasts
 * out to listeners, and onFinish unregisters it.
 */
package com.dordezo.androidkeepsolidcommon.vpnconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUConfigurator;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnConfigurationProvider;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnServiceConnection;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.RemoteVPNUService;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VPNUService;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VpnServiceException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VpnConfiguratorImpl implements VPNUConfigurator {

    private static final String TAG = "a";
    /**
     * A listener added twice is called twice, and remove takes out only the first occurrence.
     */
    private List<VpnStatusChangedListener> statusListeners = new ArrayList<>();

    private static VpnConfiguratorImpl instance = null;
    private VpnConfigurationProvider controller;
    private Context context;
    /**
     * This is true for the duration of a setup call, and any setup that starts while it is true
     * fails with CONFIGURATION_ALREADY_STARTED.
     */
    private boolean configurationInProgress;

    private VpnConfiguratorImpl() {
    }

    /**
     * Synchronization makes the lazy creation happen once even when several threads call this
     * together.
     */
    public static synchronized VpnConfiguratorImpl getInstance() {
        if (instance == null) {
            instance = new VpnConfiguratorImpl();
        }

        return instance;
    }

    /**
     * Each call replaces the controller, so anything cached in the previous one is dropped, and
     * the in-progress flag is reset.
     */
    public void init(Context context, KSTransport transport) {
        this.context = context;
        controller = new VpnConfigurationProvider(transport);
        configurationInProgress = false;
    }

    @Override
    public void setup(VPNUServer server, VPNUProtoConfig config) throws KSException {
        setup(server, config, false);
    }

    @Override
    public void setup(VPNUServer server, VPNUProtoConfig config, boolean force) throws KSException {
        if (server == null) {
            throw new KSException(new KSDefaultResponse(KSResponse.KS_ERROR_UNKNOWN, "server should not be null!"));
        }
        // This check is outside the try, so a rejected second call does not reach the finally and
        // cannot clear the flag of the call already running.
        if (configurationInProgress) {
            throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_CONFIGURATION_ALREADY_STARTED, "Can not start VPN service configuration while configuration in progress!"));
        }

        try {
            configurationInProgress = true;
            // this call fails fast on a null config before anything is stored
            config.toString();

            // The protocol saved below comes from the built configuration, not from the config
            // argument.
            VpnConfiguration configuration = controller.getConfiguration(server, config, false);

            // store info about last configured server
            saveServer(server);
            // Both values are saved before the service is contacted. The last-configured server
            // and protocol therefore change even if the service rejects the configuration or
            // cannot be reached.
            saveProtoConfig(configuration.getVpnuProtoConfig());

            int result = VpnServiceConnection.getInstance().getService(context).setConfiguration(configuration);
            configurationInProgress = false;
            if (result != KSResponse.KS_SERVICE_OPERATION_SUCCESSFUL) {
                KSResponse ksResponse = createErrorResponse(result);
                throw new KSException(ksResponse);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(KSResponse.KS_ERROR_UNKNOWN, "Unknown error while communicating with service!"));
        } finally {
            configurationInProgress = false;
        }
    }

    @Override
    public void setup(VPNUServer server, JSONObject jsonConfig) throws KSException {
        if (server == null) {
            throw new KSException(new KSDefaultResponse(KSResponse.KS_ERROR_UNKNOWN, "server should not be null!"));
        }
        if (configurationInProgress) {
            throw new KSException(new KSDefaultResponse(KSResponse.VPNU_SERVICE_CONFIGURATION_ALREADY_STARTED, "Can not start VPN service configuration while configuration in progress!"));
        }

        try {
            configurationInProgress = true;
            VpnConfiguration configuration = controller.createConfiguration(server, jsonConfig);

            // store info about last configured server
            saveServer(server);
            saveProtoConfig(configuration.getVpnuProtoConfig());

            int result = VpnServiceConnection.getInstance().getService(context).setConfiguration(configuration);
            configurationInProgress = false;
            if (result != KSResponse.KS_SERVICE_OPERATION_SUCCESSFUL) {
                KSResponse ksResponse = createErrorResponse(result);
                throw new KSException(ksResponse);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(KSResponse.KS_ERROR_UNKNOWN, "Unknown error while communicating with service!"));
        } finally {
            configurationInProgress = false;
        }
    }


    @Override
    public void prepare() throws KSException {
        // Reaching the service comes first, so if it is unavailable the KSException leaves no
        // receiver registered.
        getVpnStatus();
        // subscribe to vpn status updates
        VPNUService.registerNotExported(context, statusReceiver, new IntentFilter(VPNUConfigurator.STATUS_NOTIFICATION_ACTION));
    }


    @Override
    public void startVpn() throws KSException {
        try {
            RemoteVPNUService remoteService = VpnServiceConnection.getInstance().getService(context);
            int result = remoteService.enableVPN();
            if (result != KSResponse.KS_SERVICE_OPERATION_SUCCESSFUL) {
                KSResponse ksResponse = createErrorResponse(result);
                throw new KSException(ksResponse);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(KSResponse.KS_ERROR_UNKNOWN, "Unknown error while communicating with service!"));
        }
    }


    @Override
    public void stopVpn() throws KSException {
        RemoteVPNUService remoteService = VpnServiceConnection.getInstance().getService(context);
        try {
            int result = remoteService.disableVPN();
            if (result != KSResponse.KS_SERVICE_OPERATION_SUCCESSFUL) {
                KSResponse ksResponse = createErrorResponse(result);
                throw new KSException(ksResponse);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            KSResponse ksResponse;
            // stopVpn keeps the response carried by a VpnServiceException, with its specific code.
            // Every other remote failure becomes KS_ERROR_UNKNOWN.
            if (e instanceof VpnServiceException) {
                VpnServiceException vpnServiceException = (VpnServiceException) e;
                ksResponse = vpnServiceException.getResponse();
            } else {
                ksResponse = new KSDefaultResponse(KSResponse.KS_ERROR_UNKNOWN, "Unknown error while communicating with service");
            }
            throw new KSException(ksResponse);
        }
    }


    @Override
    public VPNUProtoConfig getLastConfiguredProtoConfig() {
        // Returns null if setup has never saved a protocol string.
        return loadLastProtoConfig();
    }

    @Override
    public VPNUServer getLastConfiguredServer() {
        return loadLastServer();
    }


    @Override
    public VpnStatus getVpnStatus() throws KSException {
        VpnStatus vpnStatus;
        RemoteVPNUService service = VpnServiceConnection.getInstance().getService(context);
        try {
            int status = service.getStatus();
            vpnStatus = new VpnStatus(status);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(KSResponse.KS_ERROR_UNKNOWN, "Unknown error while communicating with service!"));
        }

        return vpnStatus;
    }


    @Override
    public void addOnStatusChangedListener(VpnStatusChangedListener listener) {
        statusListeners.add(listener);
    }

    @Override
    public void removeOnStatusChangedListener(VpnStatusChangedListener listener) {
        statusListeners.remove(listener);
    }

    @Override
    public void clearLastConfiguration() {
        // Only the saved server is removed. The saved protocol string stays, so
        // getLastConfiguredProtoConfig can still return it afterwards.
        KSPreferencesManager.getInstance().clearPreference("LAST_SERVER_PREF");
        controller.clearCache();
        try {
            RemoteVPNUService remoteService = VpnServiceConnection.getInstance().getService(context);
            // The VPN is disabled only if it is enabled, and then its configuration is cleared.
            // Remote and service errors are printed and swallowed, so this method never throws
            // them.
            if (remoteService.isVpnEnabled()) {
                remoteService.disableVPN();
            }
            remoteService.clearConfiguration();
        } catch (RemoteException | KSException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearSuccessfulConnectionsCount() {
        // Resets the counter to 0 under the same key that getSuccessfulConnectionsCount reads.
        KSPreferencesManager.getInstance().saveIntPreference("SUCCESSFUL_CONN_COUNTER_PREF", 0);
    }

    @Override
    public String getLastAttemptNodeIp() {
        try {
            RemoteVPNUService remoteService = VpnServiceConnection.getInstance().getService(context);
            // Returns the service's status message, or null if the service cannot be reached or
            // the call fails.
            return remoteService.getStatusMessage();
        } catch (KSException | RemoteException ignored) {
        }
        return null;
    }

    @Override
    public int getSuccessfulConnectionsCount() {
        return KSPreferencesManager.getInstance().getIntPreference("SUCCESSFUL_CONN_COUNTER_PREF");
    }


    @Override
    public void setLogDirectory(String logDirectory) {
        controller.setLogDirectory(logDirectory);
    }


    @Override
    public void onFinish() {
        try {
            // If disconnecting throws, unregistering is skipped. Android throws
            // IllegalArgumentException when the receiver is not registered, for example when
            // prepare never ran, and here that exception is only printed.
            VpnServiceConnection.getInstance().disconnectService(context);
            context.unregisterReceiver(statusReceiver);
        } catch (KSException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLogout() {
        try {
            // clearLastConfiguration swallows its own service errors, so the forced stop below
            // still runs.
            clearLastConfiguration();
            VpnServiceConnection.getInstance().forceStopService(context);
        } catch (KSException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The error code is kept in the response and only the message is chosen. For example,
     * VPNU_SERVICE_TUN_ERROR gets the restart-device message. Two start-failure codes share one
     * message, and any code not listed gets the generic internal-error text.
     */
    private KSResponse createErrorResponse(int errorCode) {
        KSResponse ksResponse = new KSDefaultResponse(errorCode, null);
        String errorMessage;
        switch (errorCode) {
            case KSResponse.VPNU_SERVICE_PROXY_AUTH_ERROR:
                errorMessage = "Authorization failed!";
                break;
            case KSResponse.VPNU_SERVICE_NOT_CONFIGURED:
                errorMessage = "You should setup with valid configuration first!";
                break;
            case KSResponse.VPNU_SERVICE_CAN_NOT_START_VPN:
            case KSResponse.VPNU_SERVICE_EXECUTABLE_LINK_ERROR:
                errorMessage = "Vpn service was not started due to internal exception!";
                break;
            case KSResponse.VPNU_SERVICE_WISE2_TUNNEL_NOT_STARTED:
                errorMessage = "Can't start wise secured tunnel!";
                break;
            case KSResponse.VPNU_SERVICE_CAN_NOT_OBTAIN_PERMISSION:
                errorMessage = "User refused to grant permission!";
                ksResponse.setResponseMessage(errorMessage);
                break;
            case KSResponse.VPNU_SERVICE_TUN_ERROR:
                errorMessage = "Can not open TUN interface! Please, restart your device!";
                break;
            case KSResponse.CANT_ACCESS_SYSTEM_VPN:
                errorMessage = "Can't access system VPN component!";
                break;
            default:
                errorMessage = "Internal error while processing service operation!";
                break;
        }
        ksResponse.setResponseMessage(errorMessage);
        return ksResponse;
    }

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with no action or an unrelated action are ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals(VPNUConfigurator.STATUS_NOTIFICATION_ACTION)) {
                // A missing STATUS_KEY extra yields 0, which still builds a VpnStatus and is
                // delivered. Listeners are called in the order they were added.
                int statusValue = intent.getIntExtra("STATUS_KEY", 0);
                VpnStatus vpnStatus = new VpnStatus(statusValue);
                for (VpnStatusChangedListener listener : statusListeners) {
                    listener.onStatusChanged(vpnStatus);
                }
            }
        }
    };

    private void saveServer(VPNUServer server) {
        try {
            // If serialization fails, the error is only printed. The previously saved server
            // remains, and setup carries on.
            KSPreferencesManager.getInstance().saveJSONPreference("LAST_SERVER_PREF", server.toJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveProtoConfig(VPNUProtoConfig config) {
        KSPreferencesManager.getInstance().savePreference("LAST_PROTO_PREF", config.getProtoString());
    }

    private VPNUServer loadLastServer() {
        try {
            JSONObject serverJson = KSPreferencesManager.getInstance().getJSONPreference("LAST_SERVER_PREF");
            if (serverJson != null) {
                // Returns null when nothing is saved or the saved JSON cannot be parsed back into
                // a server.
                return new VPNUServer(serverJson);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private VPNUProtoConfig loadLastProtoConfig() {
        String protoConfigString = KSPreferencesManager.getInstance().getPreference("LAST_PROTO_PREF");
        if (protoConfigString != null) {
            return new VPNUProtoConfig(protoConfigString);
        }
        return null;
    }

}
