/*
 * Part of the backend stand-in (see BackendStandIn): its memory. Accounts it registered, the
 * sessions (access and refresh tokens) it issued, and the purchases a test allowed. Nothing is
 * written anywhere; a restart forgets it all. Callers hold the BackendStandIn lock.
 */
package standin.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Store {
    static final long ACCESS_TOKEN_SECONDS = 3600;
    static final long REFRESH_TOKEN_SECONDS = 30L * 24 * 3600;

    static final class Account {
        final int id;
        String login;
        String password;
        boolean guest;
        boolean trial = true;
        final long registeredSeconds;
        long expiresSeconds;
        int logins;
        String firstName = "";
        String lastName = "";
        String[] clientCertificate;
        String[] wireguardKeys;
        final String vpnPassword;

        Account(int id, String login, String password, boolean guest, long now, long periodSeconds, String vpnPassword) {
            this.id = id;
            this.login = login;
            this.password = password;
            this.guest = guest;
            this.registeredSeconds = now;
            this.expiresSeconds = now + periodSeconds;
            this.vpnPassword = vpnPassword;
        }
    }

    static final class Session {
        final Account account;
        final String accessToken;
        final String refreshToken;
        long accessExpiresMillis;
        final long refreshExpiresMillis;

        Session(Account account, String accessToken, String refreshToken, long accessExpiresMillis, long refreshExpiresMillis) {
            this.account = account;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.accessExpiresMillis = accessExpiresMillis;
            this.refreshExpiresMillis = refreshExpiresMillis;
        }
    }

    private final Map<String, Account> accountsByLogin = new HashMap<>();
    private final Map<String, Session> byAccessToken = new HashMap<>();
    private final Map<String, Session> byRefreshToken = new HashMap<>();
    /** Purchase ids a test's own call made valid. */
    final Set<String> allowedPurchases = new HashSet<>();
    /** Purchases already credited: purchase key -> account. */
    final Map<String, Account> creditedPurchases = new HashMap<>();
    private final byte[] tokenKey;
    private final long newAccountSeconds;
    private int nextId = 1;

    Store(byte[] tokenKey, long newAccountSeconds) {
        this.tokenKey = tokenKey;
        this.newAccountSeconds = newAccountSeconds;
    }

    static String key(String login) {
        return login.trim().toLowerCase(java.util.Locale.ROOT);
    }

    Account find(String login) {
        return login == null ? null : accountsByLogin.get(key(login));
    }

    Account create(String login, String password, boolean guest, String vpnPassword) {
        Account a = new Account(nextId++, login.trim(), password, guest, nowSeconds(), newAccountSeconds, vpnPassword);
        accountsByLogin.put(key(login), a);
        return a;
    }

    void rename(Account a, String newLogin) {
        accountsByLogin.remove(key(a.login));
        a.login = newLogin.trim();
        accountsByLogin.put(key(newLogin), a);
    }

    Session openSession(Account a) {
        long now = System.currentTimeMillis();
        Session s = new Session(a, token(a, "access", now, ACCESS_TOKEN_SECONDS),
                token(a, "refresh", now, REFRESH_TOKEN_SECONDS),
                now + ACCESS_TOKEN_SECONDS * 1000, now + REFRESH_TOKEN_SECONDS * 1000);
        byAccessToken.put(s.accessToken, s);
        byRefreshToken.put(s.refreshToken, s);
        return s;
    }

    void closeSession(Session s) {
        byAccessToken.remove(s.accessToken);
        byRefreshToken.remove(s.refreshToken);
    }

    /** The session of a live access token, or null (unknown or expired). */
    Session byAccess(String token) {
        Session s = token == null ? null : byAccessToken.get(token);
        return s != null && System.currentTimeMillis() < s.accessExpiresMillis ? s : null;
    }

    /** The session of a live refresh token, or null. */
    Session byRefresh(String token) {
        Session s = token == null ? null : byRefreshToken.get(token);
        return s != null && System.currentTimeMillis() < s.refreshExpiresMillis ? s : null;
    }

    void expireAccessTokens() {
        for (Session s : byAccessToken.values()) s.accessExpiresMillis = 0;
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** A signed JWT (HS256) whose payload TokenData can read: sub, username, entry_point_type, exp. */
    private String token(Account a, String type, long nowMillis, long lifetimeSeconds) {
        try {
            Base64.Encoder b64 = Base64.getEncoder().withoutPadding();
            JSONObject header = new JSONObject().put("alg", "HS256").put("typ", "JWT");
            JSONObject payload = new JSONObject()
                    .put("sub", String.valueOf(a.id))
                    .put("username", a.login)
                    .put("entry_point_type", "native")
                    .put("token_type", type)
                    .put("jti", UUID.randomUUID().toString())
                    .put("iat", nowMillis / 1000)
                    .put("exp", nowMillis / 1000 + lifetimeSeconds);
            String signed = b64.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                    + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(tokenKey, "HmacSHA256"));
            return signed + "." + b64.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
