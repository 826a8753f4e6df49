/*
 * Stand-in for the app's backend service (sign-in, account, servers, purchases, VPN
 * configuration), which cannot be had here. A plain HTTP server on the JDK's own
 * com.sun.net.httpserver, listening on 127.0.0.1, that lets the app and its SDK run against it.
 * It keeps everything in memory: the accounts it registered, the tokens it issued, the purchases
 * a test's own call allowed. Nothing is canned; every answer comes from what it was sent and
 * what it holds.
 *
 * Wire (as the SDK sends it): every request is PUT to http://127.0.0.1:PORT/api/v1 with a JSON
 * object of string values as the body (the Content-Type says form-encoded; it is ignored).
 *   action                 the body's "action" value picks the job below.
 *   X-DordeZo-ApplicationId  must be the application id (or, for a dotted id, its last part).
 *   X-DordeZo-Authorization  lowercase hex HMAC-SHA1(key = application secret, data = body as
 *                          UTF-8); a wrong id gives 501, a missing or wrong signature 305.
 *   X-KS-ACCESS-TOKEN      an access token it issued, on the actions marked [T]; an unknown,
 *                          logged-out or expired one gives 503 (the client then sends
 *                          refresh_token_login and resends).
 * Reply: always HTTP 200, Content-Type application/json; charset=utf-8, with the code in
 * "response" (200 = success). Failures carry "response" = code and "error" = a text. Codes used:
 * 302 wrong login or password, 301 already confirmed, 310 login already registered, 323 account
 * expired (no VPN configuration), 343 purchase not valid, 501 invalid request (unknown action,
 * wrong application id, not PUT), 502 missing or invalid parameter, 503 token expired, 504 no
 * such login / not an e-mail address, 305 bad signature.
 * Login replies ("tok") carry access_token, refresh_token (JWT-shaped, payload with sub,
 * username, entry_point_type "native", exp in seconds), username and is_guest, and the user:
 *   U2 = confirmed, need_confirmation, username, user_id, autologin_url (""),
 *        registration_datetime (seconds)
 *   U1 = U2 plus name, firstlogin, invites_available, firstname, lastname, owner_id,
 *        owner_username, company ("" when unset)
 *
 * Actions (params; reply beyond "response"):
 *   register          login, password, ...         -> username. New account (a short period:
 *                                                     NEW_ACCOUNT_SECONDS, trial). 310 if taken.
 *   newapple          login (newapple<device>@<domain>), password -> username. A guest account;
 *                     asking again with the same password is a success.
 *   login_v2          login, password               -> tok + U2
 *   login             login, password               -> tok + "userinfo": U1
 *   refresh_token_login refresh_token               -> tok (new tokens; 503 if unknown/expired)
 *   exist_apple_v2    login, password, loginold, passwordold -> tok + U2. Turns the guest
 *                     account into a real one (same account, new login and password).
 *   purchase_login    purchaseToken                 -> tok + U2 of the account that validated
 *                     that purchase; 343 otherwise.
 *   logout [T]                                      -> ends the session of the token.
 *   userinfo [T]                                    -> "userinfo": U1
 *   userinfo_v2 [T]                                 -> U2
 *   changeuserflname [T] firstname, lastname
 *   recoveryaccountpasswordmailsend  login          -> 200 if known, 504 if not (no mail).
 *   confirmaccount_mailsend_new  login              -> 301 for a confirmed account, 504 unknown.
 *   confirmation_code_mail_send  username           -> 200 if known, 504 if not.
 *   account_status_v2_full [T]  -> "data": real_location {ip}, modules {firewall,
 *                     proto_rotator}, offline_limit_in_seconds, expired_timestamp,
 *                     today_timestamp (seconds), available_protocols, trial_period
 *   vpn_regions [T]   -> servers (an "Optimal" entry, region "optimal", plus three regions),
 *                     personal_servers [], stream_servers [], optimal_servers [region]
 *   apppurchase [T]   purchaseid, receipt, purch_type, autoRenewing, charge. Valid only if a
 *                     test called allowPurchase(id) with the purchaseid, or with the orderId or
 *                     purchaseToken inside receipt's INAPP_PURCHASE_DATA; else 343. A valid one
 *                     adds the product's period (from purchase_list by productId, else 30
 *                     days) to the account once and ends its trial.
 *   configinfo [T]    protocol (openvpn-plain, wise-preferred-tcp/udp, ikev2), region -> "config"
 *                     (see Vpn: OpenVPN ca/cert/key/tls-auth, addresses, endpoints, hostname,
 *                     region_full, region_description, ovpn_client_params with management-client
 *                     and management-hold, scramble_key for wise-*; IKEv2 ca, addresses,
 *                     remote_id, va_login, password). 323 when the account has expired.
 *   wireguard_client_config [T]  hostname (the region), is_vps -> "wireguard_config" (see Vpn).
 * Actions of the app's own code (no SDK call):
 *   purchase_list     -> "purchases": [{identifier (store SKU), name, description,
 *                     isRecurring, period_days}]
 *   changepassword    old_password, new_password; the account is the X-KS-ACCESS-TOKEN's if
 *                     one is sent, else param login. Wrong old password -> 302.
 *   account_exists    login -> "exists": true/false
 *   Social sign-in actions (*social*) answer 501: no social provider exists here.
 *
 * Use: BackendStandIn.start(port or 0, applicationId, secret), then baseUrl(); tests may call
 * allowPurchase(id) and expireAccessTokens(). main(PORT, ID, SECRET) runs it until killed.
 * The system property standin.backend.newAccountSeconds overrides NEW_ACCOUNT_SECONDS.
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BackendStandIn {
    /** Period of a new account: one hour, so that time left and expiry show soon. */
    public static final long NEW_ACCOUNT_SECONDS = 3600;

    /** Catalogue: store SKU, name, description, recurring, days. */
    private static final Object[][] PRODUCTS = {
            {"vpn_subscription_1_month", "1 Month", "Monthly subscription, renews every month", true, 30},
            {"vpn_subscription_1_year", "1 Year", "Yearly subscription, renews every year", true, 365},
            {"vpn_pass_7_days", "7 Days", "One-time pass for 7 days", false, 7},
    };

    private final HttpServer server;
    private final ExecutorService executor;
    private final String applicationId;
    private final byte[] secret;
    private final Store store;
    private final Pki pki = new Pki();
    private final Vpn vpn = new Vpn(pki);

    private BackendStandIn(HttpServer server, String applicationId, String secret) {
        this.server = server;
        this.applicationId = applicationId;
        this.secret = secret.getBytes(StandardCharsets.UTF_8);
        byte[] tokenKey = new byte[32];
        new SecureRandom().nextBytes(tokenKey);
        this.store = new Store(tokenKey, Long.getLong("standin.backend.newAccountSeconds", NEW_ACCOUNT_SECONDS));
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static BackendStandIn start(int port, String applicationId, String secret) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            BackendStandIn standIn = new BackendStandIn(server, applicationId, secret);
            server.start();
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/v1";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Makes a purchase with this id (purchaseid, or orderId / purchaseToken of its receipt) valid. */
    public synchronized void allowPurchase(String purchaseId) {
        store.allowedPurchases.add(purchaseId);
    }

    /** Every access token issued so far becomes expired: requests with it get 503. */
    public synchronized void expireAccessTokens() {
        store.expireAccessTokens();
    }

    public static void main(String[] args) throws InterruptedException {
        if (args.length != 3) {
            System.err.println("usage: BackendStandIn PORT APPLICATION_ID SECRET");
            System.exit(2);
        }
        BackendStandIn standIn = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("backend stand-in listening at " + standIn.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                reply = answer(exchange, body);
            }
        } catch (Exception e) {
            reply = error(500, "internal error: " + e);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(HttpExchange exchange, byte[] body) throws JSONException, GeneralSecurityException {
        String path = exchange.getRequestURI().getPath();
        if (!"PUT".equals(exchange.getRequestMethod()) || !(path.equals("/api/v1") || path.equals("/api/v1/"))) {
            return error(501, "expected PUT /api/v1");
        }
        String appId = exchange.getRequestHeaders().getFirst("X-DordeZo-ApplicationId");
        if (appId == null || !(appId.equals(applicationId) || applicationId.endsWith("." + appId))) {
            return error(501, "unknown application id");
        }
        String signature = exchange.getRequestHeaders().getFirst("X-DordeZo-Authorization");
        if (signature == null || !MessageDigest.isEqual(signature.toLowerCase().getBytes(StandardCharsets.US_ASCII),
                hmacSha1Hex(body).getBytes(StandardCharsets.US_ASCII))) {
            return error(305, "request signature does not match");
        }
        JSONObject params;
        try {
            params = new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return error(502, "body is not a JSON object");
        }
        String action = params.optString("action", "");
        String token = exchange.getRequestHeaders().getFirst("X-KS-ACCESS-TOKEN");
        String remote = exchange.getRemoteAddress().getAddress().getHostAddress();
        return new Request(params, token, remote).dispatch(action);
    }

    private String hmacSha1Hex(byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret, "HmacSHA1"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(data)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("response", 200);
    }

    static JSONObject error(int code, String text) {
        try {
            return new JSONObject().put("response", code).put("error", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isEmail(String login) {
        int at = login.indexOf('@');
        return at > 0 && at == login.lastIndexOf('@') && login.indexOf('.', at) > at + 1
                && !login.endsWith(".") && !login.contains(" ");
    }

    // ---- actions ----

    private final class Request {
        private final JSONObject params;
        private final String token;
        private final String remote;

        Request(JSONObject params, String token, String remote) {
            this.params = params;
            this.token = token;
            this.remote = remote;
        }

        private String param(String name) {
            String v = params.optString(name, "");
            return v.isEmpty() ? null : v;
        }

        JSONObject dispatch(String action) throws JSONException, GeneralSecurityException {
            switch (action) {
                case "register": return register(false);
                case "newapple": return register(true);
                case "login_v2": return login(false);
                case "login": return login(true);
                case "refresh_token_login": return refresh();
                case "exist_apple_v2": return migrate();
                case "purchase_login": return purchaseLogin();
                case "recoveryaccountpasswordmailsend": return known(param("login"));
                case "confirmation_code_mail_send": return known(param("username"));
                case "confirmaccount_mailsend_new": return confirmMail();
                case "account_exists": return accountExists();
                case "changepassword": return changePassword();
                case "purchase_list": return purchaseList();
                default:
                    break;
            }
            if (action.contains("social")) {
                return error(501, "social sign-in is not available");
            }
            Store.Session session = store.byAccess(token);
            switch (action) {
                case "logout":
                case "userinfo":
                case "userinfo_v2":
                case "changeuserflname":
                case "account_status_v2_full":
                case "vpn_regions":
                case "apppurchase":
                case "configinfo":
                case "wireguard_client_config":
                    if (session == null) return error(503, "access token expired or unknown");
                    return authorized(action, session);
                default:
                    return error(501, "unknown action: " + action);
            }
        }

        private JSONObject authorized(String action, Store.Session s) throws JSONException, GeneralSecurityException {
            Store.Account a = s.account;
            switch (action) {
                case "logout":
                    store.closeSession(s);
                    return ok();
                case "userinfo":
                    return ok().put("userinfo", userV1(a));
                case "userinfo_v2":
                    return userV2(ok(), a);
                case "changeuserflname":
                    a.firstName = params.optString("firstname", "");
                    a.lastName = params.optString("lastname", "");
                    return ok();
                case "account_status_v2_full":
                    return ok().put("data", status(a));
                case "vpn_regions":
                    return vpn.regions(ok());
                case "apppurchase":
                    return purchase(a);
                case "configinfo":
                    return configInfo(a);
                default:
                    return wireguard(a);
            }
        }

        private JSONObject register(boolean guest) throws JSONException {
            String login = param("login");
            String password = param("password");
            if (login == null || password == null) return error(502, "login and password are required");
            if (!isEmail(login) || guest != login.startsWith("newapple")) {
                return error(504, "not a valid login: " + login);
            }
            Store.Account a = store.find(login);
            if (a != null) {
                if (guest && a.guest && a.password.equals(password)) return ok().put("username", a.login);
                return error(310, "an account with this login already exists");
            }
            a = store.create(login, password, guest, pki.secret(12));
            return ok().put("username", a.login);
        }

        private JSONObject login(boolean v1) throws JSONException {
            Store.Account a = store.find(param("login"));
            String password = param("password");
            if (a == null || password == null || !a.password.equals(password)) {
                return error(302, "wrong login or password");
            }
            a.logins++;
            JSONObject reply = tokens(ok(), store.openSession(a));
            return v1 ? reply.put("userinfo", userV1(a)) : userV2(reply, a);
        }

        private JSONObject refresh() throws JSONException {
            Store.Session old = store.byRefresh(param("refresh_token"));
            if (old == null) return error(503, "refresh token expired or unknown");
            store.closeSession(old);
            return userV2(tokens(ok(), store.openSession(old.account)), old.account);
        }

        private JSONObject migrate() throws JSONException {
            String login = param("login");
            String password = param("password");
            Store.Account guest = store.find(param("loginold"));
            String oldPassword = param("passwordold");
            if (login == null || password == null) return error(502, "login and password are required");
            if (guest == null || !guest.guest || oldPassword == null || !guest.password.equals(oldPassword)) {
                return error(302, "wrong guest login or password");
            }
            if (!isEmail(login) || login.startsWith("newapple")) return error(504, "not a valid login: " + login);
            if (store.find(login) != null) return error(310, "an account with this login already exists");
            store.rename(guest, login);
            guest.password = password;
            guest.guest = false;
            guest.logins++;
            return userV2(tokens(ok(), store.openSession(guest)), guest);
        }

        private JSONObject purchaseLogin() throws JSONException {
            String purchaseToken = param("purchaseToken");
            Store.Account a = purchaseToken == null ? null : store.creditedPurchases.get(purchaseToken);
            if (a == null) return error(343, "no validated purchase with this token");
            a.logins++;
            return userV2(tokens(ok(), store.openSession(a)), a);
        }

        private JSONObject known(String login) throws JSONException {
            if (login == null) return error(502, "login is required");
            return store.find(login) == null ? error(504, "no account with this login") : ok();
        }

        private JSONObject confirmMail() throws JSONException {
            Store.Account a = store.find(param("login"));
            if (a == null) return error(504, "no account with this login");
            return a.guest ? ok() : error(301, "the account is already confirmed");
        }

        private JSONObject accountExists() throws JSONException {
            String login = param("login");
            if (login == null) return error(502, "login is required");
            return ok().put("exists", store.find(login) != null);
        }

        private JSONObject changePassword() throws JSONException {
            Store.Account a;
            if (token != null) {
                Store.Session s = store.byAccess(token);
                if (s == null) return error(503, "access token expired or unknown");
                a = s.account;
            } else {
                a = store.find(param("login"));
            }
            String oldPassword = param("old_password");
            String newPassword = param("new_password");
            if (newPassword == null) return error(502, "new_password is required");
            if (a == null || oldPassword == null || !a.password.equals(oldPassword)) {
                return error(302, "wrong login or password");
            }
            a.password = newPassword;
            return ok();
        }

        private JSONObject purchaseList() throws JSONException {
            JSONArray list = new JSONArray();
            for (Object[] p : PRODUCTS) {
                list.put(new JSONObject().put("identifier", p[0]).put("name", p[1]).put("description", p[2])
                        .put("isRecurring", p[3]).put("period_days", p[4]));
            }
            return ok().put("purchases", list);
        }

        private JSONObject status(Store.Account a) throws JSONException {
            JSONArray protocols = new JSONArray();
            for (String p : Vpn.PROTOCOLS) protocols.put(p);
            return new JSONObject()
                    .put("real_location", new JSONObject().put("ip", remote))
                    .put("modules", new JSONObject().put("firewall", false).put("proto_rotator", true))
                    .put("offline_limit_in_seconds", 0)
                    .put("expired_timestamp", a.expiresSeconds)
                    .put("today_timestamp", Store.nowSeconds())
                    .put("available_protocols", protocols)
                    .put("trial_period", a.trial);
        }

        private JSONObject purchase(Store.Account a) throws JSONException {
            String purchaseId = param("purchaseid");
            String receipt = param("receipt");
            if (purchaseId == null || receipt == null) return error(343, "purchase id and receipt are required");
            JSONObject data = new JSONObject();
            try {
                String inner = new JSONObject(receipt).optString("INAPP_PURCHASE_DATA", "");
                if (!inner.isEmpty()) data = new JSONObject(inner);
            } catch (JSONException ignored) {
                // a receipt that is not JSON can still be allowed by its purchase id
            }
            String orderId = data.optString("orderId", "");
            String purchaseToken = data.optString("purchaseToken", "");
            String key = store.allowedPurchases.contains(purchaseId) ? purchaseId
                    : store.allowedPurchases.contains(orderId) ? orderId
                    : store.allowedPurchases.contains(purchaseToken) ? purchaseToken : null;
            if (key == null) return error(343, "purchase is not valid");
            if (!store.creditedPurchases.containsKey(key)) {
                int days = 30;
                for (Object[] p : PRODUCTS) {
                    if (p[0].equals(data.optString("productId", ""))) days = (Integer) p[4];
                }
                a.expiresSeconds = Math.max(a.expiresSeconds, Store.nowSeconds()) + days * 86400L;
                a.trial = false;
                store.creditedPurchases.put(key, a);
                if (!purchaseToken.isEmpty()) store.creditedPurchases.put(purchaseToken, a);
            }
            return ok();
        }

        private JSONObject configInfo(Store.Account a) throws JSONException, GeneralSecurityException {
            String protocol = param("protocol");
            int i = vpn.indexOf(param("region"));
            if (i < 0) return error(502, "unknown region");
            if (a.expiresSeconds <= Store.nowSeconds()) return error(323, "the account has expired");
            if ("ikev2".equals(protocol)) return ok().put("config", vpn.ikev2Config(i, a));
            if ("openvpn-plain".equals(protocol) || "wise-preferred-tcp".equals(protocol)
                    || "wise-preferred-udp".equals(protocol)) {
                return ok().put("config", vpn.openVpnConfig(i, protocol, a));
            }
            return error(502, "unsupported protocol: " + protocol);
        }

        private JSONObject wireguard(Store.Account a) throws JSONException, GeneralSecurityException {
            int i = vpn.indexOf(param("hostname"));
            if (i < 0) return error(502, "unknown hostname");
            if (a.expiresSeconds <= Store.nowSeconds()) return error(323, "the account has expired");
            return ok().put("wireguard_config", vpn.wireguardConfig(i, a));
        }
    }

    private static JSONObject tokens(JSONObject reply, Store.Session s) throws JSONException {
        return reply.put("access_token", s.accessToken).put("refresh_token", s.refreshToken)
                .put("username", s.account.login).put("is_guest", s.account.guest);
    }

    private static JSONObject userV2(JSONObject into, Store.Account a) throws JSONException {
        return into.put("confirmed", !a.guest)
                .put("need_confirmation", false)
                .put("username", a.login)
                .put("user_id", a.id)
                .put("autologin_url", "")
                .put("registration_datetime", a.registeredSeconds);
    }

    private static JSONObject userV1(Store.Account a) throws JSONException {
        String name = (a.firstName + " " + a.lastName).trim();
        return userV2(new JSONObject(), a)
                .put("name", name.isEmpty() ? a.login : name)
                .put("firstlogin", a.logins <= 1)
                .put("invites_available", false)
                .put("firstname", a.firstName)
                .put("lastname", a.lastName)
                .put("owner_id", "")
                .put("owner_username", "")
                .put("company", "");
    }
}
