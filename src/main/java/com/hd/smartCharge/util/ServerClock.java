/*
 * Approximates server time by adding UserActivityTracker's stored offset to the device clock; e.g.
 * device 1000 ms plus offset -200 gives 800 ms.
 */
package com.hd.smartCharge.util;

import com.hd.smartCharge.ui.charge.data.UserActivityTracker;

/**
 * 服务器时钟
 */
public final class ServerClock {
    /**
     * 获取服务器当前时间
     * @return 毫秒数
     */
    public static final long serverTimeMillis() {
        long sysTime = System.currentTimeMillis();
        final UserActivityTracker userAction = UserActivityTracker.getInstance();
        final long serverTimeOffset = userAction.getServerTimeOffset();
        sysTime += serverTimeOffset;

        return sysTime;
    }
}
