/*
 * Static helpers that read the screen density from a Context and turn byte arrays into lowercase
 * hex text through a lookup table.
 */
package com.alrebex.ucenter.util;

import android.content.Context;

public class HexUtils {
    private static final char[] HEX_CHARS =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Each byte becomes two characters, high nibble first. The & 0x0F mask drops sign extension,
     * so (byte)0xAB yields "ab". Null or empty input returns null, not an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int bytesLength = bytes.length;
        if (bytesLength <= 0) {
            return null;
        }
        int strLength = bytesLength << 1;
        char[] chars = new char[strLength];
        for (int i = 0, j = 0; i < bytesLength; i++) {
            chars[j++] = HEX_CHARS[(bytes[i] >>> 4) & 0x0F];
            chars[j++] = HEX_CHARS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
