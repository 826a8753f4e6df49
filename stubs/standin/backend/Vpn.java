/*
 * Part of the backend stand-in (see BackendStandIn): its VPN side. A small server list (three
 * regions and the "Optimal" pseudo-server) and the per-account configurations for a region and
 * protocol, with key material from Pki. Every VPN node address is this machine (127.0.0.1): no
 * real VPN server exists here, and the engines are stand-ins too.
 */
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;

final class Vpn {
    static final String OPTIMAL_REGION = "optimal";
    static final String NODE_ADDRESS = "127.0.0.1";
    static final String[] PROTOCOLS = {"openvpn-plain", "wise-preferred-tcp", "wise-preferred-udp", "ikev2", "wireguard"};

    /** region (host name), name, description, load, latitude, longitude, priority */
    private static final Object[][] SERVERS = {
            {"de.standin.vpn", "Germany", "Frankfurt", 0.42, 50.11, 8.68, 30},
            {"nl.standin.vpn", "Netherlands", "Amsterdam", 0.17, 52.37, 4.90, 20},
            {"us.standin.vpn", "United States", "New York", 0.63, 40.71, -74.01, 10},
    };

    /**
     * Node i listens (in the configurations) on OpenVPN UDP 1194+i, TCP 443+i and WireGuard
     * 51820+i; its keys are made when it is first asked for a configuration.
     */
    private final Pki pki;
    private final String[] tlsAuth = new String[SERVERS.length];
    private final String[] scrambleKey = new String[SERVERS.length];
    private final String[][] wireguardServerKeys = new String[SERVERS.length][];

    Vpn(Pki pki) {
        this.pki = pki;
    }

    /** The vpn_regions reply body (without "response"). */
    JSONObject regions(JSONObject reply) throws JSONException {
        JSONArray servers = new JSONArray();
        servers.put(new JSONObject().put("name", "Optimal").put("description", "Optimal")
                .put("region", OPTIMAL_REGION).put("priority", 100).put("stage", 10).put("p2p_allowed", true));
        for (Object[] s : SERVERS) {
            servers.put(new JSONObject().put("name", s[1]).put("description", s[2]).put("region", s[0])
                    .put("priority", s[6]).put("stage", 10).put("p2p_allowed", true)
                    .put("network_load_normalized", s[3])
                    .put("location", new JSONObject().put("latitude", s[4]).put("longitude", s[5])));
        }
        return reply.put("servers", servers)
                .put("personal_servers", new JSONArray())
                .put("stream_servers", new JSONArray())
                .put("optimal_servers", new JSONArray().put(SERVERS[leastLoaded()][0]));
    }

    /** Index of a region (the optimal one resolved), or -1 if unknown. */
    int indexOf(String region) {
        if (OPTIMAL_REGION.equals(region)) return leastLoaded();
        for (int i = 0; i < SERVERS.length; i++) {
            if (SERVERS[i][0].equals(region)) return i;
        }
        return -1;
    }

    private int leastLoaded() {
        int best = 0;
        for (int i = 1; i < SERVERS.length; i++) {
            if ((Double) SERVERS[i][3] < (Double) SERVERS[best][3]) best = i;
        }
        return best;
    }

    /**
     * The configinfo "config" object for OpenVPN-family protocols, in the form OpenVpnConfiguration
     * reads: ca/cert/key, tls-auth, addresses[{ip}], endpoints[{port,proto}], hostname,
     * region_full, region_description, ovpn_client_params, plus scramble_key for the obfuscated
     * (wise-preferred-*) kinds.
     */
    JSONObject openVpnConfig(int i, String protocol, Store.Account a) throws JSONException, GeneralSecurityException {
        prepareNode(i);
        if (a.clientCertificate == null) {
            a.clientCertificate = pki.clientCertificate("account-" + a.id);
        }
        JSONArray endpoints = new JSONArray();
        if (!protocol.equals("wise-preferred-tcp")) {
            endpoints.put(new JSONObject().put("port", String.valueOf(1194 + i)).put("proto", "udp"));
        }
        if (!protocol.equals("wise-preferred-udp")) {
            endpoints.put(new JSONObject().put("port", String.valueOf(443 + i)).put("proto", "tcp"));
        }
        JSONObject config = node(i)
                .put("ca", pki.caPem())
                .put("cert", a.clientCertificate[0])
                .put("key", a.clientCertificate[1])
                .put("tls-auth", tlsAuth[i])
                .put("cipher", "AES-256-GCM")
                .put("auth", "SHA256")
                .put("tls-version-min", "1.2")
                .put("endpoints", endpoints)
                // The client writes only "management <socket> unix" itself; these make OpenVPN
                // connect to the app's management socket and wait for its "hold release".
                .put("ovpn_client_params", "client\ndev tun\nnobind\npersist-key\npersist-tun\n"
                        + "remote-cert-tls server\nverb 3\nmanagement-client\nmanagement-hold");
        if (protocol.startsWith("wise")) {
            config.put("scramble_key", scrambleKey[i]);
        }
        return config;
    }

    /** The configinfo "config" object for IKEv2: node, CA and the account's EAP credentials. */
    JSONObject ikev2Config(int i, Store.Account a) throws JSONException, GeneralSecurityException {
        return node(i).put("ca", pki.caPem()).put("remote_id", SERVERS[i][0])
                .put("va_login", a.login).put("password", a.vpnPassword);
    }

    /**
     * The wireguard_client_config "wireguard_config" object: {interface: {private_key, address,
     * dns}, peer: {public_key, endpoint, allowed_ips, persistent_keepalive}, hostname}. Keys are
     * base64 X25519 keys as WireGuard writes them; the account keeps its key pair.
     */
    JSONObject wireguardConfig(int i, Store.Account a) throws JSONException, GeneralSecurityException {
        prepareNode(i);
        if (a.wireguardKeys == null) {
            a.wireguardKeys = pki.wireguardKeys();
        }
        String address = "10.66." + (a.id / 250) + "." + (a.id % 250 + 2) + "/32";
        return new JSONObject()
                .put("hostname", SERVERS[i][0])
                .put("interface", new JSONObject().put("private_key", a.wireguardKeys[0])
                        .put("address", address).put("dns", "10.66.0.1"))
                .put("peer", new JSONObject().put("public_key", wireguardServerKeys[i][1])
                        .put("endpoint", NODE_ADDRESS + ":" + (51820 + i))
                        .put("allowed_ips", "0.0.0.0/0").put("persistent_keepalive", 25));
    }

    private JSONObject node(int i) throws JSONException {
        return new JSONObject()
                .put("hostname", SERVERS[i][0])
                .put("region_full", SERVERS[i][1])
                .put("region_description", SERVERS[i][2])
                .put("addresses", new JSONArray().put(new JSONObject().put("ip", NODE_ADDRESS)));
    }

    private void prepareNode(int i) throws GeneralSecurityException {
        if (tlsAuth[i] == null) {
            tlsAuth[i] = pki.openVpnStaticKey();
            scrambleKey[i] = pki.secret(24);
            wireguardServerKeys[i] = pki.wireguardKeys();
        }
    }
}
