/*
 * Encrypts and decrypts byte arrays with AES through the standard javax.crypto Cipher. The caller
 * chooses the transformation string and may pass an IV. Both public methods go through crypt,
 * which returns null instead of throwing.
 */
package com.hd.smartCharge.base.util;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * 类功能描述 aes utils
 */
public final class AesCipher {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    private static byte[] crypt(byte[] src, byte[] key, String algorithm, String transformation, byte[] iv, boolean isEncrypt) {
        // Null or empty data or key gives null without creating a cipher.
        if (src == null || src.length == 0 || key == null || key.length == 0) {
            return null;
        }

        try {
            SecretKey secretKey = new SecretKeySpec(key, algorithm);

            Cipher cipher = Cipher.getInstance(transformation);

            // A null or empty IV means the cipher is initialised with the key alone; otherwise the
            // IV is wrapped in an IvParameterSpec, as modes such as CBC require.
            if (iv == null || iv.length == 0) {
                cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKey);
            } else {
                AlgorithmParameterSpec parameterSpec = new IvParameterSpec(iv);
                cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKey, parameterSpec);
            }

            return cipher.doFinal(src);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] encrypt(byte[] src, byte[] key, String transformation, byte[] iv) {
        return crypt(src, key, "AES", transformation, iv, true);
    }

    public static byte[] decrypt(byte[] data, byte[] key, String transformation, byte[] iv) {
        return crypt(data, key, "AES", transformation, iv, false);
    }
}
