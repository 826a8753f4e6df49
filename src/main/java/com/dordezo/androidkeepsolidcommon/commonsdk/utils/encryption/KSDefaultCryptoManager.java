/*
 * Instance implementation of EncryptionManager using the same scheme as CryptoManager: the
 * password and the salt stored under SDK_SALT derive the AES key, and ciphertext travels as the
 * string form of AesCbcWithIntegrity output. The constructor loads the salt, or generates and
 * saves one, and caches it in a field. Each encrypt and decrypt reloads or regenerates the salt
 * only when that field is empty. Failures are printed and become an empty result instead of an
 * exception.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils.encryption;

import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;

import com.tozny.crypto.android.AesCbcWithIntegrity;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

public class KSDefaultCryptoManager implements EncryptionManager {
    private static final String LOG_TAG = KSDefaultCryptoManager.class.getSimpleName();

    /**
     * Cached copy of the stored salt; because it shares the preference key with CryptoManager,
     * both classes derive the same key for the same password.
     */
    private String salt = null;

    public KSDefaultCryptoManager() throws GeneralSecurityException {
        KSPreferencesManager preferences = KSPreferencesManager.getInstance();
        salt = preferences.getPreference("SDK_SALT");
        if (TextUtils.isEmpty(salt)) {
            salt = AesCbcWithIntegrity.saltString(AesCbcWithIntegrity.generateSalt());
            preferences.savePreference("SDK_SALT", salt);
        }
    }

    @Override
    public String decrypt(String value) {
        // Single-argument form uses the default password, matching encrypt(String).
        return decrypt(CryptoManager.defPassword, value);
    }

    public String decrypt(String password, String value) {
        String result = "";
        try {
            KSPreferencesManager preferences = KSPreferencesManager.getInstance();
            // Unlike CryptoManager.decrypt, which returns empty when no salt is stored, this path
            // creates and saves a salt, so any later encrypt reuses it.
            if (TextUtils.isEmpty(salt)) {
                salt = preferences.getPreference("SDK_SALT");
                if (TextUtils.isEmpty(salt)) {
                    salt = AesCbcWithIntegrity.saltString(AesCbcWithIntegrity.generateSalt());
                    preferences.savePreference("SDK_SALT", salt);
                }
            }
            AesCbcWithIntegrity.SecretKeys generatedKey = AesCbcWithIntegrity.generateKeyFromPassword(password, salt);
            result = AesCbcWithIntegrity.decryptString(new AesCbcWithIntegrity.CipherTextIvMac(value), generatedKey);
        } catch (GeneralSecurityException | UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String encrypt(String value) {
        // Single-argument form uses the default password, matching decrypt(String).
        return encrypt(CryptoManager.defPassword, value);
    }

    public String encrypt(String password, String value) {
        String result = "";
        try {
            KSPreferencesManager preferences = KSPreferencesManager.getInstance();
            if (TextUtils.isEmpty(salt)) {
                salt = preferences.getPreference("SDK_SALT");
                if (TextUtils.isEmpty(salt)) {
                    salt = AesCbcWithIntegrity.saltString(AesCbcWithIntegrity.generateSalt());
                    preferences.savePreference("SDK_SALT", salt);
                }
            }
            AesCbcWithIntegrity.SecretKeys generatedKey = AesCbcWithIntegrity.generateKeyFromPassword(password, salt);
            result = AesCbcWithIntegrity.encrypt(value, generatedKey).toString();
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
