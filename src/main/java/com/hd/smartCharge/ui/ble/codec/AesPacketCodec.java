/*
 * Encrypts outgoing BLE payloads and decrypts incoming frames with AES in ECB mode with PKCS5
 * padding, using one fixed UTF-8 key string and no IV. Both methods return null if the key string
 * cannot be encoded.
 */
package com.hd.smartCharge.ui.ble.codec;

import cn.zalralix.it.bluetooth.callback.ResponseCallback;

import com.hd.smartCharge.base.util.AesCipher;

import java.io.UnsupportedEncodingException;

/**
 * AES 加解密 可以设置对应的请求数据编码和响应数据解码规则
 */
public class AesPacketCodec implements ResponseCallback {
    @Override
    public byte[] decode(byte[] data) {
        byte[] newData = null;
        // A 20-byte frame yields the 16 bytes from index 2 on, dropping a two-byte header and
        // trailer; input of four bytes or fewer is decrypted as is.
        if (data != null && data.length > 4) {
            newData = new byte[data.length - 4];
            System.arraycopy(data, 2, newData, 0, newData.length);
        } else {
            newData = data;
        }
        if (newData == null) {
            return null;
        }
        try {
            return AesCipher.decrypt(newData, "BLE_AES_KEY_HERE".getBytes("UTF-8"), "AES/ECB/PKCS5Padding", (byte[]) null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] encode(byte[] srcData) {
        byte[] encryptData;
        try {
            encryptData = AesCipher.encrypt(srcData, "BLE_AES_KEY_HERE".getBytes("UTF-8"), "AES/ECB/PKCS5Padding", (byte[]) null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encryptData = null;
        }
        return encryptData;
    }
}
