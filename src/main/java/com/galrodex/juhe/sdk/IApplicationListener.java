/*
 * Stands in for the Application. JuHeSDK creates the class named by JUHE_APPLICATION through its
 * public no-argument constructor and calls onProxyCreate at once.
 */
package com.galrodex.juhe.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 代理：JUHE_APPLICATION 指定的类实现它。
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
