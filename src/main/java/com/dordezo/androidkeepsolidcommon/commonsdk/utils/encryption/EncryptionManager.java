package com.dordezo.androidkeepsolidcommon.commonsdk.utils.encryption;

/**
 * Encrypts stored preference keys and values.
 */
public interface EncryptionManager {

    String encrypt(String value);

    /**
     * Takes a value produced by encrypt and gives back the original.
     */
    String decrypt(String value);
}
