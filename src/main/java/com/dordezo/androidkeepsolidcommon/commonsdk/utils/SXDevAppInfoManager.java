/*
 * Supplies device and app identity strings (device ID, model, OS version, package name, time-zone
 * offset) and decides whether the app's signing certificate matches a stored MD5 fingerprint,
 * exposed through the isSuitableForXAuth methods. init must be called before deviceID, packageName
 * or the signature check, because they all read the stored context. deviceID also needs
 * KSPreferencesManager to be initialised, since it caches the ID there. The signature result is
 * computed once in init and kept in isSuitableForXauth.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SXDevAppInfoManager {
    private static final String DID_PREF_KEY = "VPNU_DID_PREF_KEY";
    private static SXDevAppInfoManager mInstance;
    /**
     * Base64 of the expected fingerprint text, in colon-separated hex pairs; it is decoded and
     * upper-cased before each comparison.
     */
    private final static String SIGN_HASH_FOR_XAUTH = "REM6NzY6MkQ6RjI6QTY6NUI6MUI6RkY6MTc6NUY6RjM6MjU6NkQ6MzU6NDg6ODI=";
    private Context context = null;
    /**
     * Cached signature check result; stays false until init runs.
     */
    private boolean isSuitableForXauth = false;

    private SXDevAppInfoManager() {
    }

    // SINGLETON
    public synchronized static SXDevAppInfoManager getInstance() {
        if (mInstance == null)
            mInstance = new SXDevAppInfoManager();
        return mInstance;
    }

    /**
     * Pattern "Z" gives the RFC 822 zone offset of the default time zone, for example "+0300" for
     * UTC+3 or "-0500" for UTC-5.
     */
    public static String androidGMT() {
        final Calendar mCal = Calendar.getInstance();
        final Date mDate = mCal.getTime();
        final SimpleDateFormat mSdf = new SimpleDateFormat("Z", new Locale("en"));
        return mSdf.format(mDate);
    }

    /**
     * Upper-cases only the first character: "samsung" becomes "Samsung". Null or empty input
     * returns "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Returns the cached ID if it has at least three characters. Otherwise it reads
     * Settings.Secure.ANDROID_ID and stores that value, so later calls reuse it.
     */
    public static String deviceID() {
        String didMobile = KSPreferencesManager.getInstance().getPreference(DID_PREF_KEY);
        if (didMobile == null || didMobile.length() < 3) {
            didMobile = Settings.Secure.getString(getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            KSPreferencesManager.getInstance().savePreference(DID_PREF_KEY, didMobile);
        }
        return didMobile;
    }

    /**
     * The startsWith check is case-sensitive. Manufacturer "Google" with model "Pixel 7" gives
     * "Google Pixel 7", while model "Google Pixel" is returned alone as "Google Pixel".
     */
    public static String deviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer))
            return capitalize(model);
        else
            return capitalize(manufacturer) + " " + model;
    }

    public static String deviceName() {
        return Build.MODEL;
    }

    public static boolean isDevApi() {
        return false;
    }

    public static String osVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String packageName() {
        return getInstance().getContext().getPackageName();
    }

    public static String platform() {
        return "Android";
    }

    public Context getContext() {
        return context;
    }

    /**
     * Keeps the application context, so no activity is held, and runs the signature check once
     * right away.
     */
    public void init(Context applicationContext) {
        context = applicationContext.getApplicationContext();
        isSuitableForXauth = isSignatureSuitableForXauth();
    }

    public static boolean isSuitableForXAuth() {
        return SXDevAppInfoManager.getInstance().isXauthAvailable();
    }

    /**
     * A login that contains this device's ID is refused even when the signature matches. A null or
     * empty login falls back to the signature result alone.
     */
    public static boolean isSuitableForXAuth(String login) {
        if (!TextUtils.isEmpty(login)) {
            return (SXDevAppInfoManager.getInstance().isXauthAvailable()
                    && !login.contains(deviceID()))
                    ;
        } else {
            return SXDevAppInfoManager.getInstance().isXauthAvailable();
        }
    }

    private boolean isXauthAvailable() {
        String.valueOf(isSuitableForXauth);
        return isSuitableForXauth;
    }

    /**
     * Returns false below API 22. On API 28 and up, an app with several signers checks its current
     * signers; otherwise it checks the whole signing-certificate history, so a certificate that
     * was later rotated out still matches. Each certificate's MD5 digest is formatted as
     * upper-case hex pairs joined by colons, e.g. bytes 0x0A,0xFF give "0A:FF", and compared with
     * the decoded constant. Any exception, including a missing package or algorithm, yields false.
     */
    private boolean isSignatureSuitableForXauth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return false;
        }

        try {
            Context ctx = getContext().getApplicationContext();
            PackageManager pm = ctx.getPackageManager();
            Signature[] signatures = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo != null && packageInfo.signingInfo != null) {
                    if (packageInfo.signingInfo.hasMultipleSigners()) {
                        signatures = packageInfo.signingInfo.getApkContentsSigners();
                    } else {
                        signatures = packageInfo.signingInfo.getSigningCertificateHistory();
                    }
                }
            } else {
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
                if (packageInfo != null) {
                    signatures = packageInfo.signatures;
                }
            }
            if (signatures == null) {
                return false;
            }
            for (Signature signatur : signatures) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(signatur.toByteArray());
                final byte[] digest = md.digest();
                final StringBuilder toRet = new StringBuilder();
                for (int i = 0; i < digest.length; i++) {
                    if (i != 0) toRet.append(":");
                    // Masking turns a signed byte such as -1 into 255, so toHexString gives "ff"
                    // instead of "ffffffff".
                    int b = digest[i] & 0xff;
                    String hex = Integer.toHexString(b);
                    // Pads single-digit values: 10 gives "a", which becomes "0a", so every pair
                    // has two characters.
                    if (hex.length() == 1) toRet.append("0");
                    toRet.append(hex);
                }
                String g = SIGN_HASH_FOR_XAUTH;
                String hash = new String(Base64.decode(g, Base64.DEFAULT)).toUpperCase();

                if (toRet.toString().toUpperCase().equals(hash)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.toString();
        } catch (NoSuchAlgorithmException e) {
            e.toString();
        } catch (Exception e) {
            e.toString();
        }
        return false;
    }
}
