/*
 * Runs the Android side of the OpenVPN management interface over a Unix-domain socket and turns
 * its messages into a VpnService tunnel. On the thread that calls run(), a filesystem local server
 * socket at the settings path accepts one connection. Text is then read in chunks, split into
 * lines and dispatched by processLine, while file descriptors that arrive as ancillary data are
 * queued. NEED-OK items gather DNS servers, addresses and routes, which buildVpnInterface turns
 * into a tunnel whose descriptor is sent back on the socket. STATE lines become numeric status
 * codes for the StatusListener until onFinished sets stopped.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Vector;

class OpenVpnManagement implements Runnable, OpenVpnThreadListener, StatusListener {

    private static final String LOG_TAG = OpenVpnManagement.class.getSimpleName();

    /**
     * The names must match the state names in STATE messages exactly, because handleState looks
     * them up with valueOf; RESOLVE and TCP_CONNECT are known but report no status.
     */
    private enum ConnectionState {
        RESOLVE, CONNECTING, RECONNECTING, TCP_CONNECT, WAIT, AUTH, GET_CONFIG, ASSIGN_IP, CONNECTED, EXITING, ADD_ROUTES
    }

    /**
     * Descriptors received as ancillary data, taken oldest first by each PROTECTFD line and each
     * NEED-OK 'PROTECTFD' item.
     */
    private LinkedList<FileDescriptor> pendingFds = new LinkedList<>();
    private OpenVpnService vpnService;
    private LocalServerSocket serverSocket;
    private LocalSocket localSocket;
    /**
     * The accepted management connection; until it exists, sendCommand drops every command.
     */
    private LocalSocket managementSocket;
    private OpenVpnThreadListener threadListener;
    private OpenVpnSettings config;
    private StatusListener statusListener;
    private MessageCallback remoteListener;
    /**
     * Set only by onFinished; once true, onStatusChanged and onError no longer forward anything.
     */
    private boolean stopped;
    private boolean holdActive = false;
    /**
     * Time of the last HOLD release, used by handleHold to slow down holds that come less than 5 s
     * apart.
     */
    private long lastHoldTime = 0;
    /**
     * Seconds between byte-count updates, sent in the bytecount command after each hold release.
     */
    private int byteCountInterval = 2;
    private String dnsDomain = null;
    /**
     * The fields from here down to ipv6Routes hold the pending tunnel configuration collected from
     * NEED-OK items; buildVpnInterface consumes them and clears them, except mtu and peerAddress.
     */
    private CidrAddress assignedAddress = null;
    private String ipv6Address = null;
    private final Vector<String> dnsServers = new Vector<>();
    private String peerAddress;
    private final RouteTable ipv4Routes = new RouteTable();
    private final RouteTable ipv6Routes = new RouteTable();
    private int mtu;
    /**
     * Fingerprint of the configuration used for the last tunnel, compared by getPersistTunAction
     * to decide whether the tunnel must be rebuilt.
     */
    private String lastConfigSummary;

    public OpenVpnManagement(OpenVpnService vpnService, OpenVpnSettings config) {
        this.vpnService = vpnService;
        this.config = config;
        stopped = false;
    }

//    ---------------- Routes manipulation -------------------------------

    public void addIpv6Route(String dest, String device) {
        // dest is "address/length"; a value without '/' makes parts[1] throw, and an IPv4 literal
        // fails the Inet6Address cast.
        String[] parts = dest.split("/");
        boolean included = isTunInterface(device);
        try {
            Inet6Address inet6Address = (Inet6Address) InetAddress.getAllByName(parts[0])[0];
            int mask = Integer.parseInt(parts[1]);
            ipv6Routes.addIpv6(inet6Address, mask, included);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public void addRoute(String dest, String mask, String gateway, String device) {
        CidrAddress cidrAddress = new CidrAddress(dest, mask);
        boolean included = isTunInterface(device);

        RouteTable.RouteEntry gatewayEntry = new RouteTable.RouteEntry(new CidrAddress(gateway, 32), false);
        if (assignedAddress == null) {
            return;
        }
        RouteTable.RouteEntry assignedRouteEntry = new RouteTable.RouteEntry(assignedAddress, true);
        if (assignedRouteEntry.contains(gatewayEntry)) {
            included = true;
        }
        if (gateway != null && ("255.255.255.255".equals(gateway) || gateway.equals(peerAddress))) {
            included = true;
        }
        cidrAddress.normalize();
        ipv4Routes.addIp(cidrAddress, included);
    }

    /**
     * A null device is not a tunnel, while the literal text "(null)" counts as one.
     */
    private boolean isTunInterface(String device) {
        return device != null && (device.startsWith("tun") || "(null)".equals(device) || "vpnservice-tun".equals(device));
    }

//    ---------------- Management socket -------------------------------

    public void createServerSocket() throws IOException {
        String socketName = config.getManagementSocketPath();
        localSocket = new LocalSocket();
        localSocket.bind(new LocalSocketAddress(socketName, LocalSocketAddress.Namespace.FILESYSTEM));
        serverSocket = new LocalServerSocket(localSocket.getFileDescriptor());
    }

    /**
     * Accepts a single client and then closes the listener, so no second connection is taken. A
     * line can be split across 2048-byte reads, so the unfinished tail returned by processBuffer
     * is carried in pendingInput and put in front of the next chunk. Ancillary descriptors are
     * fetched after each read so that they are queued before the lines of that chunk are handled.
     */
    private void runSocketLoop() {
        byte buffer[] = new byte[2048];

        try {
            String pendingInput = "";
            if (serverSocket == null) {
                createServerSocket();
            }
            managementSocket = serverSocket.accept();
            serverSocket.close();
            localSocket.close();
            if (managementSocket == null) {
                throw new IOException("Connection was refused!");
            }

            InputStream in = managementSocket.getInputStream();
            // The loop ends when read returns -1 at end of stream; an IOException leaves through
            // the catch, which reports it through onError.
            while (true) {
                int len = in.read(buffer);
                if (len == -1) {
                    break;
                }
                FileDescriptor[] fds = null;
                try {
                    fds = managementSocket.getAncillaryFileDescriptors();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fds != null) {
                    Collections.addAll(pendingFds, fds);
                }

                String str = new String(buffer, 0, len, "UTF-8");
                str = pendingInput + str;
                pendingInput = processBuffer(str);
            }

        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        } finally {
            try {
                if (managementSocket != null) {
                    managementSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after both a normal end of stream and an error, so the thread listener always
        // learns that the loop ended.
        onFinished();
    }

    /**
     * With a management connection, only that connection is closed and onFinished is left to the
     * socket loop; with a listener but no client, the listener and its bound socket are closed;
     * with neither, onFinished is called here directly. The result is true on every path.
     */
    private boolean closeSockets() {
        try {
            if (managementSocket != null) {
                managementSocket.close();
            } else {
                if (serverSocket != null) {
                    serverSocket.close();
                    localSocket.close();
                } else {
                    onFinished();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            onFinished();
        }
        return true;

    }

    /**
     * Returns null when neither an IPv4 nor an IPv6 address has been received, or when either
     * address is rejected by the builder; such an early return keeps the pending values. A
     * rejected DNS server or route is only skipped. The session label is the region name and
     * description, each followed by a newline.
     */
    public ParcelFileDescriptor buildVpnInterface() {
        VpnService.Builder builder = vpnService.getVpnBuilder();
        if (assignedAddress == null && ipv6Address == null) {
            return null;
        }
        if (assignedAddress != null) {
            try {
                builder.addAddress(assignedAddress.address, assignedAddress.prefixLength);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            }
        }
        if (ipv6Address != null) {
            String[] parts = ipv6Address.split("/");
            try {
                builder.addAddress(parts[0], Integer.parseInt(parts[1]));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            }
        }
        for (String dnsServer : dnsServers) {
            try {
                builder.addDnsServer(dnsServer);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        builder.setMtu(mtu);
        Collection<RouteTable.RouteEntry> ipv4Entries = ipv4Routes.getIncludedRoutes();
        Collection<RouteTable.RouteEntry> ipv6Entries = ipv6Routes.getIncludedRoutes();

        for (RouteTable.RouteEntry routeEntry : ipv4Entries) {
            try {
                builder.addRoute(routeEntry.getIPv4Address(), routeEntry.prefixLength);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        for (RouteTable.RouteEntry routeEntry : ipv6Entries) {
            try {
                builder.addRoute(routeEntry.getIPv6Address(), routeEntry.prefixLength);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (dnsDomain != null) {
            builder.addSearchDomain(dnsDomain);
        }
        builder.setSession(config.getRegionName() + '\n' + config.getRegionDescription() + '\n');


        // Built before the pending values are cleared so that it describes this tunnel;
        // getPersistTunAction later compares against it.
        lastConfigSummary = buildTunConfigSummary();

        // Cleared before establish, even if establishing fails, so the next tunnel needs a fresh
        // set of NEED-OK items.
        dnsServers.clear();
        ipv4Routes.clear();
        ipv6Routes.clear();
        assignedAddress = null;
        ipv6Address = null;
        dnsDomain = null;
        try {
            return builder.establish();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only compared for equality, so its exact format matters only in that it must stay the same
     * between calls; a missing domain appears as "null".
     */
    private String buildTunConfigSummary() {
        String nowTunCfg = "TUNCFG UNQIUE STRING ips:";

        if (assignedAddress != null) {
            nowTunCfg += assignedAddress.toString();
        }
        if (ipv6Address != null) {
            nowTunCfg += ipv6Address;
        }
        nowTunCfg += "routes: " +
                TextUtils.join("|", ipv4Routes.getNetworks(true)) +
                TextUtils.join("|", ipv6Routes.getNetworks(true));

        nowTunCfg += "excl. routes:" +
                TextUtils.join("|", ipv4Routes.getNetworks(false)) +
                TextUtils.join("|", ipv6Routes.getNetworks(false));

        nowTunCfg += "dns: " + TextUtils.join("|", dnsServers);
        nowTunCfg += "domain: " + dnsDomain;
        nowTunCfg += "mtu: " + mtu;
        return nowTunCfg;
    }

    /**
     * Real-time messages look like ">COMMAND:arguments"; FATAL stops at once. "Cannot open TUN" is
     * tested after the named commands, so it matches inside any other real-time line, including a
     * LOG line. Lines without '>' are error lines (handled by an empty method), PROTECTFD lines
     * that take one queued descriptor, or comma lines whose second and third fields are CONNECTED
     * and SUCCESS, which go to handleState as a state.
     */
    private void processLine(String s) {
        if (s.startsWith(">") && s.contains(":")) {
            String[] parts = s.split(":", 2);
            String command = parts[0].substring(1);
            String arguments = parts[1];
            if (command.equals("FATAL")) {
                stop();
                return;
            }
            if (command.equals("PASSWORD")) {
                handlePasswordRequest(s);
            } else if (command.equals("HOLD")) {
                handleHold();
            } else if (command.equals("NEED-OK")) {
                handleNeedOk(arguments);
            } else if (command.equals("STATE")) {
                handleState(arguments);
            } else if (s.contains("Cannot open TUN")) {
                handleTunError("Cannot open TUN");
            } else if (remoteListener != null && command.equals("LOG")) {
                String[] logLine = arguments.split(",");
                if (logLine.length == 3 && logLine[2].contains("link remote: [AF_INET]")) {
                    // The marker "link remote: [AF_INET]" is 22 characters long, so the text after
                    // it, such as host:port, is passed on and handleRemoteLog keeps the part
                    // before the first colon.
                    handleRemoteLog(logLine[2].substring(logLine[2].lastIndexOf("link remote: [AF_INET]") + 22));
                }
            }
        } else if (s.startsWith("ERROR:")) {
            handleErrorLine(s);
        } else if (s.startsWith("PROTECTFD: ")) {
            FileDescriptor fd = pendingFds.pollFirst();
            if (fd != null) {
                protectFd(fd);
            }
        } else {
            String[] parts = s.split(",");
            if (parts.length > 3) {
                String arg1 = parts[1];
                String arg2 = parts[2];
                if (arg1.equals("CONNECTED") && arg2.equals("SUCCESS")) {
                    handleState(s);
                }
            }
        }
    }

    private void handleRemoteLog(String log) {
        String hostName = log.split(":")[0];
        if (remoteListener != null) {
            remoteListener.setMessage(hostName);
        }
    }

    /**
     * A hold less than 5000 ms after the previous one sleeps 3000 ms on the reading thread before
     * releasing, which spaces out repeated holds. After the release, byte counts, real-time state
     * and all log messages are switched on.
     */
    private void handleHold() {
        if (System.currentTimeMillis() - lastHoldTime < 5000) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        holdActive = false;
        lastHoldTime = System.currentTimeMillis();
        sendCommand("hold release\n");

        sendCommand("bytecount " + byteCountInterval + "\n");

        sendCommand("state on\n");
        sendCommand("log on all\n");
    }

    /**
     * The item is the text between the first pair of single quotes, and the content is everything
     * after the first colon of the arguments, e.g. "MSG:tun" gives "tun".
     */
    private void handleNeedOk(String s) {
//        Example:
//        NEED-OK: Need 'PERSIST_TUN_ACTION' confirmation MSG:OPEN_AFTER_CLOSE
//        NEED-OK: Need 'PROTECTFD' confirmation MSG:PROTECTFD: UDPv4 [EXT]

        int startItem = s.indexOf('\'') + 1;
        int endItem = s.indexOf('\'', startItem);
        String item = s.substring(startItem, endItem);
        String content = s.split(":", 2)[1];

        // Items that only store a value are answered with "ok" at the end; PERSIST_TUN_ACTION and
        // OPENTUN send their own reply and return, and an unknown item gets no reply at all.
        String reply;
        if (item.equals("PROTECTFD")) {
            FileDescriptor fd = pendingFds.pollFirst();
            protectFd(fd);
        } else if (item.equals("DNSSERVER")) {
            addDnsServer(content);
        } else if (item.equals("DNSDOMAIN")) {
            setDnsDomain(content);
        } else if (item.equals("ROUTE")) {
            String[] parts = content.split(" ");
            if (parts.length == 5) {
                // Five fields are "dest mask gateway dev device"; with three or four fields there
                // is no device, so the route is included only by the gateway checks in addRoute.
                assert parts[3].equals("dev");
                addRoute(parts[0], parts[1], parts[2], parts[4]);
            } else if (parts.length >= 3) {
                addRoute(parts[0], parts[1], parts[2], null);
            }

        } else if (item.equals("ROUTE6")) {
            String[] parts = content.split(" ");
            addIpv6Route(parts[0], parts[1]);
        } else if (item.equals("IFCONFIG")) {
            // Fields are local address, mask or peer, MTU and topology; parts[2] must be a number
            // or parseInt throws.
            String[] parts = content.split(" ");
            int mtu = Integer.parseInt(parts[2]);
            setAssignedAddress(parts[0], parts[1], mtu, parts[3]);
        } else if (item.equals("IFCONFIG6")) {
            setIpv6Address(content);
        } else if (item.equals("PERSIST_TUN_ACTION")) {
            reply = getPersistTunAction();
            sendCommand(String.format("needok '%s' %s\n", item, reply));
            return;
        } else if (item.equals("OPENTUN")) {
            if (openTun(item, content)) {
                return;
            } else {
                reply = "cancel";
                sendCommand(String.format("needok '%s' %s\n", item, reply));
                return;
            }
        } else {
            return;
        }
        reply = "ok";
        sendCommand(String.format("needok '%s' %s\n", item, reply));
    }

    /**
     * Returns NOACTION when the pending configuration matches the one used for the last tunnel, so
     * the existing tunnel is kept. Otherwise it returns OPEN_AFTER_CLOSE on KitKat (API 19) and
     * later, and OPEN_BEFORE_CLOSE on older versions.
     */
    public String getPersistTunAction() {
        String currentTunCfgTxt = buildTunConfigSummary();
        if (currentTunCfgTxt.equals(lastConfigSummary)) {
            return "NOACTION";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return "OPEN_AFTER_CLOSE";
        } else {
            return "OPEN_BEFORE_CLOSE";
        }
    }

    /**
     * Only the content "tun" is handled. The int descriptor of the new tunnel is wrapped in a
     * FileDescriptor through the hidden setInt$ method. It is attached as ancillary data for
     * exactly the one "needok ... ok" write and then cleared, so later commands carry no
     * descriptor. The local copy is closed because the peer holds its own after the send. Any
     * failure returns false and the caller answers "cancel".
     */
    private boolean openTun(String item, String content) {
        if (!content.equals("tun")) {
            return false;
        }

        ParcelFileDescriptor pfd = buildVpnInterface();
        if (pfd == null) {
            return false;
        }
        int fd = pfd.getFd();
        try {
            Method createDescriptor = FileDescriptor.class.getDeclaredMethod("setInt$", int.class);
            FileDescriptor newFd = new FileDescriptor();
            createDescriptor.invoke(newFd, fd);
            FileDescriptor[] fds = new FileDescriptor[]{newFd};
            managementSocket.setFileDescriptorsForSend(fds);
            sendCommand(String.format("needok '%s' %s\n", item, "ok"));
            managementSocket.setFileDescriptorsForSend(null);
            pfd.close();
            return true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the int behind the descriptor through the hidden getInt$ method and asks
     * VpnService.protect to keep that socket outside the tunnel; a failure is only printed and no
     * reply is sent from here.
     */
    private void protectFd(FileDescriptor fd) {
        try {
            Method getInt = FileDescriptor.class.getDeclaredMethod("getInt$");
            int fdint = (Integer) getInt.invoke(fd);
            if (!vpnService.protect(fdint)) {
                throw new IOException("Could not protect VPN socket");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports code 8 whatever the line says.
     */
    private void handleTunError(String logLine) {
        onStatusChanged(new OpenVpnStatusCode(8));
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Dropped when no listener is set or after stopped has been set.
     */
    @Override
    public void onStatusChanged(OpenVpnStatusCode code) {
        if (statusListener != null && !stopped) {
            statusListener.onStatusChanged(code);
        }
    }

    /**
     * Returns the text between the first and second single quote, e.g. "Need 'HTTP Proxy'
     * username/password" gives "HTTP Proxy"; input without a quote makes parts[1] throw.
     */
    public String extractQuoted(String input) {
        String[] parts = input.split("'");
        String secondPart = parts[1];
        String[] finalParts = secondPart.split("'");
        return finalParts[0];
    }

    private void notifyProxyAuthFailed() {
        onStatusChanged(new OpenVpnStatusCode(9));
    }

    private void handleState(String state) {
        // The state name is the second comma field. A name not in ConnectionState gives null, so
        // nothing is reported for it.
        String stateName = state.split(",", 3)[1];
        ConnectionState connState = null;
        try {
            connState = ConnectionState.valueOf(stateName);
        } catch (IllegalArgumentException e) {
        }
        int statusCode = 0;
        if (connState != null) {
            switch (connState) {
                case AUTH:
                    statusCode = 3;
                    break;
                case CONNECTED:
                    statusCode = 7;
                    break;
                case GET_CONFIG:
                    statusCode = 4;
                    break;
                case ASSIGN_IP:
                    statusCode = 5;
                    break;
                case ADD_ROUTES:
                    statusCode = 6;
                    break;
                case CONNECTING:
                case RECONNECTING:
                case WAIT:
                    statusCode = 2;
                    break;
                case EXITING:
                    stop();
                    break;
            }
            if (statusCode != 0) {
                onStatusChanged(new OpenVpnStatusCode(statusCode));
            }
        }
    }

    private void handleErrorLine(String logLine) {

    }

    /**
     * Answers a proxy credentials request with username and password commands that quote the
     * requested type. For example, "Need 'HTTP Proxy' username/password" sends username "HTTP
     * Proxy" followed by the login, then password "HTTP Proxy" followed by the password. An empty
     * or null login, or a verification failure, reports code 9 instead and sends nothing.
     */
    private void handlePasswordRequest(String s) {
        if (s.contains("Need") && s.contains("username/password")) {
            String proxyName = config.getProxyLogin();
            String proxyPassword = config.getProxyPassword();
            if (TextUtils.isEmpty(proxyName)) {
                notifyProxyAuthFailed();
                return;
            }
            String response = extractQuoted(s);
            String command = "username \"" + response + "\" " + proxyName + "\n";
            command += "password \"" + response + "\" " + proxyPassword + "\n";
            sendCommand(command);
        } else if (s.contains("Verification Failed")) {
            notifyProxyAuthFailed();
        }
    }

    /**
     * Handles each complete line, splitting at "\n" or "\r\n", and returns the unfinished tail;
     * for example "a\nb\r\nc" handles "a" and "b" and returns "c".
     */
    private String processBuffer(String str) {
        while (str.contains("\n")) {
            String[] parts = str.split("\\r?\\n", 2);
            processLine(parts[0]);
            if (parts.length == 1) {
                str = "";
            } else {
                str = parts[1];
            }
        }
        return str;
    }

    /**
     * Forwarded only before stopped is set, so an error during shutdown is not reported.
     */
    @Override
    public void onError(Exception e) {
        if (threadListener != null && !stopped) {
            threadListener.onError(e);
        }
    }

    /**
     * Sets stopped before notifying so that later status and error callbacks are dropped; it can
     * run more than once, for example from the socket loop and again from stop().
     */
    @Override
    public void onFinished() {
        stopped = true;
        if (threadListener != null) {
            threadListener.onFinished();
        }
    }

    public void setListener(OpenVpnThreadListener threadListener) {
        this.threadListener = threadListener;
    }

    public void setRemoteListener(MessageCallback remoteListener) {
        this.remoteListener = remoteListener;
    }

    public void addDnsServer(String server) {
        dnsServers.add(server);
    }

    /**
     * The first domain is kept and later ones are ignored until buildVpnInterface clears it.
     */
    public void setDnsDomain(String domain) {
        if (dnsDomain == null) {
            dnsDomain = domain;
        }
    }

    public void setAssignedAddress(String localIp, String mask, int mtu, String flow) {
        this.assignedAddress = new CidrAddress(localIp, mask);
        this.mtu = mtu;
        peerAddress = null;
        if (assignedAddress.prefixLength == 32 && !mask.equals("255.255.255.255")) {
            long ifconfigMask = CidrAddress.ipToLong(mask);
            int netmaskLen = 31;
            if ("net30".equals(flow)) {
                netmaskLen = 30;
            }

            long prefixCompareMask = 0xFFFFFFFFL << (32 - netmaskLen);

            if ((ifconfigMask & prefixCompareMask) == (assignedAddress.toLong() & prefixCompareMask)) {
                assignedAddress.prefixLength = netmaskLen;
            } else {
                peerAddress = mask;
            }

        }
    }

    public void setIpv6Address(String ipv6) {
        this.ipv6Address = ipv6;
    }

    /**
     * Each command must end with "\n". Without a connection it is silently dropped, and write
     * errors are only printed.
     */
    public void sendCommand(String cmd) {
        try {
            if (managementSocket == null || managementSocket.getOutputStream() == null) {
                return;
            }
            managementSocket.getOutputStream().write(cmd.getBytes());
            managementSocket.getOutputStream().flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the thread that runs the management socket loop.
     */
    @Override
    public void run() {
        runSocketLoop();
    }

    /**
     * Sent only while holdActive is false.
     */
    public void sendNetworkChange() {
        if (!holdActive) {
            sendCommand("network-change\n");
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Before the loop has finished, it closes the sockets so the loop can end; once finished, it
     * only repeats the onFinished notice.
     */
    public void stop() {
        if (!stopped) {
            closeSockets();
        } else {
            onFinished();
        }
    }
}
