/*
 * Reads device identifiers through the Application held by JuHeSDK, so onAppCreate must already
 * have run. Each public method turns both a null value and any thrown exception into an empty
 * string.
 */
package com.galrodex.juhe.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galrodex.juhe.sdk.JuHeSDK;

/**
 * 设备标识；设备不给（无权限、无电话服务）时为 ""。
 */
public class JuHeSdkUtils {
    private static TelephonyManager telephony() {
        return (TelephonyManager) JuHeSDK.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getDeviceID() {
        try {
            return orEmpty(telephony().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * From Android O the IMEI getter is used, and below that the older getDeviceId. On API 25, for
     * example, this returns the same value as getDeviceID.
     */
    public static String getImei() {
        try {
            return orEmpty(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephony().getImei() : telephony().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidID() {
        try {
            return orEmpty(Settings.Secure.getString(JuHeSDK.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Turns null into an empty string, so these methods never return null.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
