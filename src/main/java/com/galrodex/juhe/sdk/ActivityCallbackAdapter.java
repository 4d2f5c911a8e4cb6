/*
 * Gives channel code a set of empty Activity lifecycle hooks to override as needed. JuHeSDK
 * forwards each lifecycle call to the one adapter given through setActivityCallback, and skips the
 * call while no adapter is set.
 */
package com.galrodex.juhe.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 渠道接收 Activity 生命周期的回调，按需覆盖。
 */
public class ActivityCallbackAdapter {
    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Reached from JuHeSDK.attachBaseContext only after the application proxy has received the
     * same context.
     */
    public void attachBaseContext(Context base) {
    }
}
