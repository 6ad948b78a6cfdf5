/*
 * Builds the analytics setup from project, token and app id; RalsaLioAPI stamps project and app id
 * on events.
 */
package com.ralsalio.analytics.android.sdk;

/**
 * 统计 SDK 的初始化配置
 */
public final class EDAConfigOptions extends AbstractEDAConfigOptions {

    public EDAConfigOptions(String project, String token, String appid) {
        super();
        mProject = project;
        mToken = token;
        mAppid = appid;
    }
}
