/*
 * Supplies a Cipher for fingerprint CryptoObjects. It is backed by an AES/CBC/PKCS7 key kept in
 * the Android keystore under a fixed alias. createCipher() gets the key, generating it on first
 * use, and initialises the cipher. On any failure it deletes the key, so the next call starts from
 * a new one.
 */
package com.alrebex.ucenter.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class CipherHelper {

    private final KeyStore keyStore;

    public CipherHelper() throws Exception {
        this.keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore must be loaded, with null parameters, before entries can be read or
        // written.
        keyStore.load(null);
    }

    private static final String KEY_NAME = "com.ucenter.fingerprint.CipherHelper";

    private void deleteKey() throws KeyStoreException {
        keyStore.deleteEntry(KEY_NAME);
    }

    private Key obtainKey() throws Exception {
        // The key is created lazily on the first call and reused afterwards while the alias
        // exists.
        if(!keyStore.isKeyEntry(KEY_NAME)){
            generateKey();
        }
        return keyStore.getKey(KEY_NAME, null);
    }

    private void generateKey() throws Exception{
        KeyGenerator keyGenerator = KeyGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .build());
        keyGenerator.generateKey();
    }

    public Cipher createCipher() throws Exception {

        try {
            Key key = obtainKey();
            Cipher cipher = Cipher
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Initialisation is where a failure from an unusable key shows up, before the scan
            // starts.
            cipher.init(Cipher.WRAP_MODE, key);
            return cipher;
        } catch (Exception e) {
            // Deleting the key makes the next createCipher call generate a new one. BiometricUtil
            // relies on this when it retries.
            deleteKey();
            throw new Exception("Could not create the cipher for fingerprint authentication.", e);
        }
    }

}
