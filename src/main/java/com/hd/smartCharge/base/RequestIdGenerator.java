/*
 * Builds a request id by joining the current epoch millis, the digits 0200, a random 7-digit
 * number and the user id. An empty user id is replaced by a fixed 32-character fallback.
 */
package com.hd.smartCharge.base;

import android.text.TextUtils;

import java.util.Locale;

public class RequestIdGenerator {

    private static long CurrentTimeMillis() {
       return System.currentTimeMillis();
    }

    private static String randomDigits(int digits) {
        // (random*9+1) lies in [1,10), so scaling it by 10^(digits-1) always gives exactly
        // `digits` digits. With digits 7 and random 0.5, this is 5.5 × 10^6 = 5500000.
        return String.valueOf((int) ((Math.random() * 9 + 1) * Math.pow(10, digits - 1)));
    }

    public static String buildRequestId(String userId) {

        if (TextUtils.isEmpty(userId)) {
            userId = "00000000000000000000000000000000";
        }

        String time = String.format(Locale.getDefault(),  "%d0200%s%s", CurrentTimeMillis(), randomDigits(7), userId);
        return time;
    }
}
