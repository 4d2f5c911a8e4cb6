/*
 * Global static settings shared by the SDK code: server address, version and OS strings.
 */
package com.galrodex.juhe.sdk.utils;

public class JuHeCoreConfig {
    // 服务器地址，onAppCreate 时取自 JUHE_HOST_URL，以 / 结尾
    public static String HostUrl;
    public static String Version = "1.0.0";
    public static String Os = "android";
}
