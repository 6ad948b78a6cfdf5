/*
 * Stand-in for a piece of the carrier one-key-login SDK (com.ct.auth), which cannot be had. It holds
 * only the members OneKeyLoginManager calls. No carrier service is reachable here: every request
 * fails, so one-key login reports itself unavailable and the user signs in with phone and code.
 */
package com.ct.auth.onekey;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncodeUtil {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
