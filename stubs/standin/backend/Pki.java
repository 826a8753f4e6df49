/*
 * Part of the backend stand-in (see BackendStandIn): the key material of the VPN configurations
 * it hands out. It makes a certificate authority once, then a client certificate per account, an
 * OpenVPN static key and WireGuard key pairs, all generated here with the JDK's own crypto; the
 * certificates are written in DER by hand, since the JDK has no public certificate builder.
 */
package standin.backend;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class Pki {
    private static final String SHA256_WITH_RSA = "1.2.840.113549.1.1.11";
    private static final String COMMON_NAME = "2.5.4.3";
    private static final String BASIC_CONSTRAINTS = "2.5.29.19";
    private static final long YEAR_MS = 365L * 24 * 3600 * 1000;

    private final SecureRandom random = new SecureRandom();
    private KeyPair caKeys;
    private String caName;
    private String caPem;

    /** The CA certificate (PEM, no trailing newline); made on first use. */
    synchronized String caPem() throws GeneralSecurityException {
        if (caPem == null) {
            caKeys = rsaKeys();
            caName = "Stand-in VPN CA";
            caPem = pem("CERTIFICATE", certificate(caName, caKeys.getPublic(), caName, caKeys.getPrivate(), true));
        }
        return caPem;
    }

    /** A client certificate signed by the CA and its private key: {certPem, keyPem}. */
    synchronized String[] clientCertificate(String commonName) throws GeneralSecurityException {
        caPem();
        KeyPair keys = rsaKeys();
        String cert = pem("CERTIFICATE", certificate(commonName, keys.getPublic(), caName, caKeys.getPrivate(), false));
        return new String[]{cert, pem("PRIVATE KEY", keys.getPrivate().getEncoded())};
    }

    /** An OpenVPN static key (tls-auth / key-direction), 2048 random bits. */
    String openVpnStaticKey() {
        byte[] key = new byte[256];
        random.nextBytes(key);
        StringBuilder sb = new StringBuilder("-----BEGIN OpenVPN Static key V1-----\n");
        for (int i = 0; i < key.length; i++) {
            sb.append(String.format("%02x", key[i] & 0xff));
            if (i % 16 == 15) sb.append('\n');
        }
        return sb.append("-----END OpenVPN Static key V1-----").toString();
    }

    /** A random printable secret (scramble keys, VPN passwords). */
    String secret(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** A WireGuard (X25519) key pair as base64 raw keys: {private, public}. */
    String[] wireguardKeys() throws GeneralSecurityException {
        KeyPairGenerator gen;
        try {
            gen = KeyPairGenerator.getInstance("X25519", "SunEC");
        } catch (GeneralSecurityException e) {
            gen = KeyPairGenerator.getInstance("X25519");
        }
        KeyPair kp = gen.generateKeyPair();
        // PKCS#8 and X.509 encodings of an X25519 key end with the 32 raw key bytes.
        byte[] priv = kp.getPrivate().getEncoded();
        byte[] pub = kp.getPublic().getEncoded();
        Base64.Encoder b64 = Base64.getEncoder();
        return new String[]{b64.encodeToString(Arrays.copyOfRange(priv, priv.length - 32, priv.length)),
                b64.encodeToString(Arrays.copyOfRange(pub, pub.length - 32, pub.length))};
    }

    private KeyPair rsaKeys() throws GeneralSecurityException {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048, random);
        return gen.generateKeyPair();
    }

    private byte[] certificate(String subject, PublicKey subjectKey, String issuer, PrivateKey issuerKey, boolean ca)
            throws GeneralSecurityException {
        long now = System.currentTimeMillis();
        byte[] algorithm = seq(oid(SHA256_WITH_RSA), new byte[]{0x05, 0x00});
        byte[] basicConstraints = seq(oid(BASIC_CONSTRAINTS), tlv(0x01, new byte[]{(byte) 0xff}),
                tlv(0x04, ca ? seq(tlv(0x01, new byte[]{(byte) 0xff})) : seq()));
        byte[] tbs = seq(
                tlv(0xa0, integer(BigInteger.valueOf(2))),
                integer(new BigInteger(64, random).add(BigInteger.ONE)),
                algorithm,
                name(issuer),
                seq(utcTime(now - 3600_000L), utcTime(now + (ca ? 10 : 2) * YEAR_MS)),
                name(subject),
                subjectKey.getEncoded(),
                tlv(0xa3, seq(basicConstraints)));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(issuerKey);
        signer.update(tbs);
        byte[] sig = signer.sign();
        byte[] bits = new byte[sig.length + 1];
        System.arraycopy(sig, 0, bits, 1, sig.length);
        return seq(tbs, algorithm, tlv(0x03, bits));
    }

    private static String pem(String type, byte[] der) {
        String body = Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(der);
        return "-----BEGIN " + type + "-----\n" + body + "\n-----END " + type + "-----";
    }

    private static byte[] name(String commonName) {
        return seq(tlv(0x31, seq(oid(COMMON_NAME), tlv(0x0c, commonName.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] utcTime(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tlv(0x17, f.format(new Date(millis)).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] integer(BigInteger value) {
        return tlv(0x02, value.toByteArray());
    }

    private static byte[] oid(String dotted) {
        String[] arcs = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(arcs[0]) * 40 + Integer.parseInt(arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            long arc = Long.parseLong(arcs[i]);
            int shift = 63 - Long.numberOfLeadingZeros(arc | 1);
            for (int s = shift / 7 * 7; s > 0; s -= 7) {
                out.write((int) ((arc >> s) & 0x7f) | 0x80);
            }
            out.write((int) (arc & 0x7f));
        }
        return tlv(0x06, out.toByteArray());
    }

    private static byte[] seq(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return tlv(0x30, out.toByteArray());
    }

    private static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = value.length;
        if (len < 0x80) {
            out.write(len);
        } else if (len < 0x100) {
            out.write(0x81);
            out.write(len);
        } else if (len < 0x10000) {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len & 0xff);
        } else {
            out.write(0x83);
            out.write(len >> 16);
            out.write((len >> 8) & 0xff);
            out.write(len & 0xff);
        }
        out.write(value, 0, len);
        return out.toByteArray();
    }
}
