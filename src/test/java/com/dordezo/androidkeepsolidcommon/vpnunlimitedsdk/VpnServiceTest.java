/*
 * Each test starts a new backend, prepares the shared facade, points the rotator setting at the
 * backend and installs the OpenVPN executable through VpnTestSystem. The configured shadows supply
 * Unix-domain sockets and a TUN builder that records the interface. offMain runs blocking SDK
 * calls on a worker while the main thread acts as the system, then idles the main looper. statuses
 * gathers every code the configurator reports, so tests read the latest code or look for one
 * passed on the way.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.entities.UrlRotatorResults;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUConfigurator;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUReconnectMode;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers.VpnServiceConnection;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2.Ikev2Configuration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.OpenVpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.RemoteVPNUService;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VPNUService;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.transport.TransportConfig;
import com.draverix.vpn.MainLooper;
import com.draverix.vpn.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.backend.BackendStandIn;

/**
 * The VPN service run in-process as the system would run it: VPNUFacade.prepare, then the
 * configurator's prepare / setup / startVpn / stopVpn against the backend stand-in, with the
 * OpenVPN executable stand-in installed where the app looks for its binary.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ShadowUnixLocalSocket.class, ShadowUnixLocalServerSocket.class, ShadowTunVpnServiceBuilder.class})
public class VpnServiceTest {

    private Application app;
    private BackendStandIn backend;
    private VPNUFacade facade;
    private VpnTestSystem system;
    // Codes are kept in the order they were reported; tests read the last one or search the whole
    // list.
    private final List<Integer> statuses = Collections.synchronizedList(new ArrayList<>());
    private final VpnStatusChangedListener listener = status -> statuses.add(status.getStatusCode());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String id = app.getString(R.string.vpnu_sdk_application_id);
        String secret = app.getString(R.string.vpnu_sdk_application_secret);
        backend = BackendStandIn.start(0, id, secret);
        facade = VPNUFacade.getInstance();
        facade.prepare(app, id, secret, "1.1");
        String url = backend.baseUrl();
        KSPreferencesManager.getInstance().saveJSONPreference("URL_ROTATOR_RESULTS", new UrlRotatorResults(url, url, url).toJson());
        system = new VpnTestSystem(app);
        system.installOpenVpnExecutable();
    }

    @After
    public void tearDown() throws Exception {
        // Removing the listener first means the status reports caused by the disconnect no longer
        // reach statuses.
        facade.getVpnConfigurator().removeOnStatusChangedListener(listener);
        // The disconnect goes through offMain like other SDK calls, so the main thread is free to
        // do the system's part.
        offMain(() -> {
            VpnServiceConnection.getInstance().disconnectService(app);
            return null;
        });
        backend.stop();
    }

    /**
     * Runs a blocking SDK call on a worker thread while this (main) thread does the system's
     * part: it starts the requested service, binds it, delivers broadcasts and answers the
     * consent dialog.
     */
    private <T> T offMain(Callable<T> call) throws Exception {
        T result = MainLooper.offMain(system::actAsSystem, call);
        // Idling after the call runs whatever was posted to the main looper, so assertions see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private VPNUServer signInAndPickServer() throws Exception {
        return offMain(() -> {
            // nanoTime makes every login distinct; the first non-optimal server is returned, so
            // connections go to a named server rather than the optimal entry.
            facade.getAuthorizer().registerWithLogin("vpn" + System.nanoTime() + "@example.com", "Secret-pass-1", false);
            for (VPNUServer server : facade.getServersManager().getServers()) {
                if (!server.isOptimal()) return server;
            }
            throw new AssertionError("no server");
        });
    }

    // Returns the response code of the KSException the call throws; other exceptions pass out, and
    // a normal return fails with AssertionError.
    private int errorCodeOf(Callable<?> call) throws Exception {
        try {
            offMain(call);
        } catch (KSException e) {
            return e.getResponse().getResponseCode();
        }
        throw new AssertionError("no error");
    }

    @Test
    public void openVpnConnectsAndDisconnectsThroughTheService() throws Exception {
        VPNUConfigurator configurator = facade.getVpnConfigurator();
        VPNUServer server = signInAndPickServer();
        offMain(() -> {
            configurator.prepare();
            return null;
        });
        // The listener is added after prepare and before setup, so statuses holds only codes from
        // this connect onward.
        configurator.addOnStatusChangedListener(listener);
        offMain(() -> {
            configurator.setup(server, new VPNUProtoConfig(VPNUProtoConfig.OPENVPN_PLAIN));
            configurator.startVpn();
            return null;
        });
        // 7 means connected; the listener's last code must agree with getVpnStatus, and 2 must
        // appear, so a connecting step came first.
        assertEquals(7, (int) offMain(() -> configurator.getVpnStatus().getStatusCode()));
        assertEquals(Integer.valueOf(7), statuses.get(statuses.size() - 1));
        assertTrue(statuses.toString(), statuses.contains(2));
        assertEquals("127.0.0.1", offMain(configurator::getLastAttemptNodeIp));
        // The TUN shadow records lines in call order: address, then DNS, then route.
        assertEquals(Arrays.asList("address 10.8.0.2/24", "dns 10.8.0.1", "route 10.8.0.0/24"), ShadowTunVpnServiceBuilder.lastInterface);
        // The service's notification with id 3000 must name the protocol and the server's name.
        Notification notification = shadowOf(system.service.get().getSystemService(NotificationManager.class)).getNotification(3000);
        assertEquals("Connected to OpenVPN " + server.getName(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Connecting leaves exactly one scheduled alarm, and the stop below must clear it.
        assertEquals(1, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        offMain(() -> {
            configurator.stopVpn();
            return null;
        });
        // After stopVpn both getVpnStatus and the last reported code must be 1, the disconnected
        // code.
        assertEquals(1, (int) offMain(() -> configurator.getVpnStatus().getStatusCode()));
        assertEquals(Integer.valueOf(1), statuses.get(statuses.size() - 1));
        assertEquals(0, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        // the engine exits while connected: the listener hears of it, and a stop still returns
        offMain(() -> {
            configurator.setup(server, new VPNUProtoConfig(VPNUProtoConfig.OPENVPN_PLAIN));
            configurator.startVpn();
            return null;
        });
        // Destroying every descendant process whose command line contains OpenVpnStandIn ends the
        // engine from outside while it is connected.
        ProcessHandle.current().descendants().filter(p -> p.info().commandLine().orElse("").contains("OpenVpnStandIn"))
                .forEach(ProcessHandle::destroy);
        // The system's part keeps running until the last reported code is no longer 7, so the exit
        // has been reported before stopVpn is called.
        MainLooper.idleUntil(system::actAsSystem, () -> statuses.get(statuses.size() - 1) != 7);
        offMain(() -> {
            configurator.stopVpn();
            return null;
        });
        assertEquals(1, (int) offMain(() -> configurator.getVpnStatus().getStatusCode()));
    }

    @Test
    public void refusedVpnPermissionEndsInItsErrorCode() throws Exception {
        VPNUConfigurator configurator = facade.getVpnConfigurator();
        VPNUServer server = signInAndPickServer();
        offMain(() -> {
            configurator.prepare();
            configurator.setup(server, new VPNUProtoConfig(VPNUProtoConfig.OPENVPN_PLAIN));
            return null;
        });
        // This is set only after prepare and setup have run, so only later consent requests get
        // RESULT_CANCELED.
        system.consentAnswer = Activity.RESULT_CANCELED;

        // The refused consent must surface as code 4002, with the status left at 1 afterwards.
        assertEquals(4002, errorCodeOf(() -> {
            configurator.startVpn();
            return null;
        }));
        assertEquals(1, (int) offMain(() -> configurator.getVpnStatus().getStatusCode()));
    }

    @Test
    public void configurationOfAnotherTypeIsRefused() throws Exception {
        JSONObject ikev2 = new JSONObject("{\"addresses\":[{\"ip\":\"127.0.0.1\"}],\"hostname\":\"de.standin.vpn\"}");
        // An IKEv2 configuration is paired with an OpenVPN UDP protocol config; setConfiguration
        // on the bound service must return -998 instead of using it.
        VpnConfiguration mismatched = new VpnConfiguration(new Ikev2Configuration(ikev2),
                new VPNUProtoConfig(VPNUProtoConfig.ProtocolType.OVPN, VPNUProtoConfig.Transport.UDP));

        int result = offMain(() -> VpnServiceConnection.getInstance().getService(app).setConfiguration(mismatched));

        assertEquals(-998, result);
    }

    @Test
    public void aServiceBoundBeforeItsStartAnswersTheBinder() throws Exception {
        // The service is only created, not started, before onBind; the binder must already answer:
        // VPN off, disableVPN giving 4000 and setReconnectMode not throwing.
        VPNUService service = Robolectric.buildService(VPNUService.class).create().get();
        RemoteVPNUService binder = RemoteVPNUService.RemoteVPNUServiceStub.asInterface(service.onBind(new Intent(app, VPNUService.class)));

        assertFalse(binder.isVpnEnabled());
        assertEquals(4000, binder.disableVPN());
        binder.setReconnectMode(VPNUReconnectMode.WIFI);
    }

    @Test
    public void setupSavesTheServerAsGivenAndPrunesTheOldestLogs() throws Exception {
        VPNUConfigurator configurator = facade.getVpnConfigurator();
        VPNUServer picked = signInAndPickServer();
        // A copy of the picked server with a null first argument and an icon URL that contains
        // '@'; the saved last server must keep that URL unchanged.
        VPNUServer server = new VPNUServer(null, picked.getName(), picked.getDescription(), picked.getRegion(), "https://example.com/flag@2x.png");
        File logs = Files.createTempDirectory("logs").toFile();
        // Six log files numbered 1700000000001 to 1700000000006; after setup only the four
        // highest, 003 to 006, remain, so the two oldest are pruned.
        for (long millis = 1700000000001L; millis <= 1700000000006L; millis++) {
            assertTrue(new File(logs, "openvpn-log-" + millis + ".log").createNewFile());
        }
        // The directory is set before setup, since the pruning checked below happens during setup.
        configurator.setLogDirectory(logs.getPath());

        offMain(() -> {
            configurator.setup(server, new VPNUProtoConfig(VPNUProtoConfig.OPENVPN_PLAIN));
            return null;
        });

        assertEquals("https://example.com/flag@2x.png", configurator.getLastConfiguredServer().getIconUrl());
        String[] kept = logs.list();
        Arrays.sort(kept);
        assertEquals(Arrays.asList("openvpn-log-1700000000003.log", "openvpn-log-1700000000004.log",
                "openvpn-log-1700000000005.log", "openvpn-log-1700000000006.log"), Arrays.asList(kept));
    }

    @Test
    public void wise2MovesABusyLocalPortAndStillConnectsThroughWise2() throws Exception {
        VPNUConfigurator configurator = facade.getVpnConfigurator();
        VPNUProtoConfig proto = new VPNUProtoConfig(VPNUProtoConfig.OPENVPN_WISE2_TCP_TCP);
        // The Wise2 endpoint uses the port this open ServerSocket holds, and the try keeps it held
        // until startVpn returns, so the connection has to succeed while that port is taken.
        try (ServerSocket busy = new ServerSocket(0)) {
            JSONObject wise2 = new JSONObject().put("endpoints", new JSONArray().put(new JSONObject()
                    .put("proto", "tcp").put("host", "127.0.0.7").put("port", busy.getLocalPort())));
            JSONObject config = new JSONObject("{\"ca\":\"ca\",\"cert\":\"cert\",\"key\":\"key\",\"addresses\":[{\"ip\":\"127.0.0.7\"}],"
                    + "\"endpoints\":[],\"hostname\":\"de.standin.vpn\",\"region_full\":\"Germany\",\"region_description\":\"Frankfurt\"}");
            VpnConfiguration wise2Configuration = new VpnConfiguration(new OpenVpnConfiguration(config, proto, new TransportConfig(wise2)), proto);
            assertEquals(4000, (int) offMain(() -> VpnServiceConnection.getInstance().getService(app).setConfiguration(wise2Configuration)));
            offMain(() -> {
                configurator.prepare();
                configurator.startVpn();
                return null;
            });
        }
        // The status is read after the busy socket is closed; the connection made while it was
        // open must still be up.
        assertEquals(7, (int) offMain(() -> configurator.getVpnStatus().getStatusCode()));
        assertEquals("127.0.0.7", offMain(configurator::getLastAttemptNodeIp));
        offMain(() -> {
            configurator.stopVpn();
            return null;
        });
    }

    @Test
    public void routeAddressIsNormalizedInAsciiDigitsWhateverTheLocale() throws Exception {
        Locale saved = Locale.getDefault();
        // Under ar-EG, default number formatting uses Arabic-Indic digits, so the route text must
        // not come from locale-sensitive formatting.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            // CidrAddress is loaded by name, and its constructor and normalize are opened with
            // setAccessible, because the test cannot call them directly.
            Class<?> cidr = Class.forName("com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn.CidrAddress");
            Constructor<?> create = cidr.getDeclaredConstructor(String.class, String.class);
            create.setAccessible(true);
            Object route = create.newInstance("10.8.0.5", "255.255.255.0");
            Method normalize = cidr.getDeclaredMethod("normalize");
            normalize.setAccessible(true);
            normalize.invoke(route);
            assertEquals("10.8.0.0/24", route.toString());
        } finally {
            // The default locale is restored in finally, so later tests in the same JVM are not
            // left running under ar-EG.
            Locale.setDefault(saved);
        }
    }
}
