/*
 * Stand-in for the OpenVPN executable (libovpnexec.so / nopie_openvpn, an Android binary no
 * registry serves and no JVM host can run), with the TUN device it would get. OpenVpnProcess
 * runs it as "<exe> --config <file>" (installed as a small launcher script at the executable
 * path). Like the real program built with management-client, it reads the config, connects to
 * the app's management socket ("management <path> unix") and speaks the management protocol:
 * HOLD and waits for "hold release" (management-hold), STATE lines, NEED-OK for IFCONFIG, ROUTE,
 * DNSSERVER and, for "dev tun", PERSIST_TUN_ACTION and OPENTUN, a "link remote" LOG line for the
 * first "remote" of the config, then STATE CONNECTED; it runs until the socket closes or it is
 * told "signal SIGTERM". No VPN server exists here, so it makes no VPN connection and carries no
 * traffic; the tunnel address 10.8.0.2/24 (gateway and DNS 10.8.0.1) is its own pool's, where a
 * server would push one. A TUN descriptor can only be handed over on Android (OpenVpnManagement
 * uses the hidden FileDescriptor.setInt$); when OPENTUN is answered "cancel" it goes on with no
 * device, as it moves no packets anyway.
 */
package standin.openvpn;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public final class OpenVpnStandIn {

    private final SocketChannel channel;
    private final StringBuilder pending = new StringBuilder();
    private final ByteBuffer buffer = ByteBuffer.allocate(4096);

    private OpenVpnStandIn(SocketChannel channel) {
        this.channel = channel;
    }

    public static void main(String[] args) throws IOException {
        String configPath = null;
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("--config")) configPath = args[i + 1];
        }
        if (configPath == null) {
            System.err.println("Options error: no --config");
            System.exit(1);
        }
        List<String> lines = Files.readAllLines(Paths.get(configPath), StandardCharsets.UTF_8);
        String management = null, dev = "tun", remote = null, proto = "udp";
        boolean hold = false;
        for (String raw : lines) {
            String[] parts = raw.trim().split("\\s+");
            if (parts.length == 0) continue;
            // Directives other than these five are ignored here, where OpenVPN stops with an
            // options error on any it does not recognise.
            switch (parts[0]) {
                case "management":
                    if (parts.length >= 3 && parts[2].equals("unix")) management = parts[1];
                    break;
                case "management-hold":
                    hold = true;
                    break;
                case "dev":
                    if (parts.length >= 2) dev = parts[1];
                    break;
                case "remote":
                    if (remote == null && parts.length >= 3) remote = parts[1] + ":" + parts[2];
                    break;
                case "proto":
                    if (parts.length >= 2) proto = parts[1];
                    break;
            }
        }
        if (management == null) {
            System.err.println("Options error: no unix management socket");
            System.exit(1);
        }
        SocketChannel channel = SocketChannel.open(StandardProtocolFamily.UNIX);
        channel.connect(UnixDomainSocketAddress.of(socketName(management)));
        new OpenVpnStandIn(channel).run(hold, dev, remote, proto);
    }

    /**
     * A name longer than sun_path allows is reached relative to the working directory, which the
     * app sets to the config's directory, where the socket lives.
     */
    private static String socketName(String path) {
        java.io.File socket = new java.io.File(path);
        java.io.File cwd = new java.io.File(System.getProperty("user.dir"));
        if (path.getBytes(StandardCharsets.UTF_8).length >= 100 && cwd.equals(socket.getParentFile())) {
            return socket.getName();
        }
        return path;
    }

    private void send(String line) throws IOException {
        ByteBuffer out = ByteBuffer.wrap((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        while (out.hasRemaining()) channel.write(out);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private void state(String name, String rest) throws IOException {
        send(">STATE:" + now() + "," + name + "," + rest);
    }

    /** Reads the next command line; null when the socket closed or a SIGTERM came. */
    private String readCommand() throws IOException {
        while (true) {
            int nl = pending.indexOf("\n");
            if (nl >= 0) {
                String line = pending.substring(0, nl).trim();
                pending.delete(0, nl + 1);
                if (line.isEmpty()) continue;
                if (line.startsWith("signal")) {
                    send("SUCCESS: signal " + line.substring(6).trim() + " thrown");
                    return null;
                }
                // Every other command is acknowledged as succeeded, even one it does not know,
                // where OpenVPN answers an unknown command with an ERROR line.
                send("SUCCESS: " + line.split(" ")[0] + " command succeeded");
                return line;
            }
            buffer.clear();
            int n = channel.read(buffer);
            if (n < 0) return null;
            pending.append(new String(buffer.array(), 0, n, StandardCharsets.UTF_8));
        }
    }

    /** Sends a NEED-OK and waits for its needok answer; null if the session ended. */
    private String needOk(String item, String message) throws IOException {
        send(">NEED-OK:Need '" + item + "' confirmation MSG:" + message);
        String command;
        while ((command = readCommand()) != null) {
            if (command.startsWith("needok '" + item + "'")) {
                return command.substring(command.lastIndexOf(' ') + 1);
            }
        }
        return null;
    }

    private void run(boolean hold, String dev, String remote, String proto) throws IOException {
        try {
            send(">INFO:OpenVPN Management Interface Version 3 -- type 'help' for more info");
            if (hold) {
                send(">HOLD:Waiting for hold release:0");
                String command;
                do {
                    command = readCommand();
                    if (command == null) return;
                } while (!command.equals("hold release"));
            }
            state("CONNECTING", ",,,,,,");
            state("WAIT", ",,,,,,");
            state("AUTH", ",,,,,,");
            state("GET_CONFIG", ",,,,,,");
            state("ASSIGN_IP", ",10.8.0.2,,,,,");
            if (needOk("IFCONFIG", "10.8.0.2 255.255.255.0 1500 subnet") == null) return;
            if (needOk("ROUTE", "10.8.0.0 255.255.255.0 10.8.0.1 dev tun") == null) return;
            if (needOk("DNSSERVER", "10.8.0.1") == null) return;
            state("ADD_ROUTES", ",,,,,,");
            if (dev.startsWith("tun")) {
                if (needOk("PERSIST_TUN_ACTION", "OPEN_AFTER_CLOSE") == null) return;
                String answer = needOk("OPENTUN", "tun");
                if (answer == null) return;
                if (!answer.equals("ok")) {
                    send(">LOG:" + now() + ",W,OPENTUN answered " + answer + ": running with no TUN device");
                }
            }
            if (remote != null) {
                String[] hostPort = remote.split(":");
                send(">LOG:" + now() + ",I," + proto.toUpperCase() + "v4 link remote: [AF_INET]" + hostPort[0] + ":" + hostPort[1]);
            }
            state("CONNECTED", "SUCCESS,10.8.0.2," + (remote != null ? remote.replace(':', ',') : ",") + ",,");
            while (readCommand() != null) {
                // stays up until told to stop or the socket closes
            }
            state("EXITING", "SIGTERM,,,,,");
        } catch (IOException e) {
            // the management socket closed: the session ends
        } finally {
            channel.close();
        }
    }
}
