/*
 * Static helpers that derive an AES key from a password and the salt stored under the SDK_SALT
 * preference, then encrypt strings to, or decrypt them from, the string form of
 * AesCbcWithIntegrity ciphertext. encrypt creates and saves the salt on first use, but decrypt
 * only reads it, so decrypting before any salt exists returns an empty string. Both methods report
 * failure by printing the stack trace and returning an empty string instead of throwing.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils.encryption;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;

import com.tozny.crypto.android.AesCbcWithIntegrity;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

public class CryptoManager {

    private static final String LOG_TAG = CryptoManager.class.getSimpleName();

    /**
     * KSDefaultCryptoManager passes this as the password in its single-argument methods, so values
     * written with it by either class can be read by the other while the stored salt is the same.
     */
    static final String defPassword = "DEFAULT_PASSWORD_PLACEHOLDER";

    public static String decrypt(String password, String cipherValue) {
        String salt = KSPreferencesManager.getInstance().getPreference("SDK_SALT");
        String result = "";
        if (!salt.equals("")) {
            try {
                AesCbcWithIntegrity.SecretKeys generatedKey = AesCbcWithIntegrity.generateKeyFromPassword(password, salt);
                result = AesCbcWithIntegrity.decryptString(new AesCbcWithIntegrity.CipherTextIvMac(cipherValue), generatedKey);
            } catch (GeneralSecurityException | UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String encrypt(String password, String valueToEncrypt) {
        String result = "";

        try {
            KSPreferencesManager preferences = KSPreferencesManager.getInstance();
            String salt = preferences.getPreference("SDK_SALT");
            if (salt.equals("")) {
                salt = AesCbcWithIntegrity.saltString(AesCbcWithIntegrity.generateSalt());
                preferences.savePreference("SDK_SALT", salt);
            }
            AesCbcWithIntegrity.SecretKeys generatedKey = AesCbcWithIntegrity.generateKeyFromPassword(password, salt);
            result = AesCbcWithIntegrity.encrypt(valueToEncrypt, generatedKey).toString();

        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
