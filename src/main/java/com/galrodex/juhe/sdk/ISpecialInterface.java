/*
 * Channel plugin for extra features, created from JUHE_SPECIAL. JuHeSDK.callSpecailFunc passes it
 * the current Activity and the full SDKParams.
 */
package com.galrodex.juhe.sdk;

import android.app.Activity;

/**
 * 渠道特殊功能插件（JUHE_SPECIAL）。
 */
public interface ISpecialInterface {
    boolean isSupportMethod(String methodName);

    void callSpecailFunc(Activity context, String functionName, SDKParams sdkParams);
}
