/*
 * Enumerates four analytics server environments, each named by its constant.
 */
package com.ralsalio.analytics.android.sdk.Interface;

/**
 * 统计服务器环境
 */
public enum ServerMode {
    PROD,
    TEST,
    DEV,
    UAT
}
