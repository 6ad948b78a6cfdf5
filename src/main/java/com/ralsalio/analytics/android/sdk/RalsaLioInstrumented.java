package com.ralsalio.analytics.android.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记已插入自动埋点调用的方法或类
 */
@Retention(RetentionPolicy.CLASS)
public @interface RalsaLioInstrumented {
}
