/*
 * Holds the STS base URL in a volatile static so every thread reads the latest value set.
 */
package cn.alrebex.it.common.oss;

/**
 * 对象存储的设置：STS 临时凭证服务的地址，由应用启动时按设置写入。
 */
public final class OssConfig {

    private static volatile String stsBaseUrl;

    private OssConfig() {
    }

    public static String getStsBaseUrl() {
        return stsBaseUrl;
    }

    public static void setStsBaseUrl(String url) {
        stsBaseUrl = url;
    }
}
