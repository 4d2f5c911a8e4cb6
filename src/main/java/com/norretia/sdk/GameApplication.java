/*
 * Implements the proxy application hooks; only the create hook does anything, writing a debug log
 * line, while the configuration-change and attach-base-context hooks are empty.
 */
package com.norretia.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.galrodex.juhe.sdk.IApplicationListener;

public class GameApplication implements IApplicationListener {

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyCreate() {
        Log.d("GameApplication", "我是游戏的Application Oncreat方法");
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }
}
