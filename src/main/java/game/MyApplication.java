/*
 * Application entry point. It publishes itself as PlatformSDK.AppContext before anything else,
 * reads the Chromium version, and registers a foreground/background listener. That listener
 * informs PlatformSDK and ShareFileUtils, which uses these transitions to detect returning from a
 * share. Then it starts the SDK at application level.
 */
package game;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import game.common.LifecycleHelper;

import platform.PlatformSDK;

public class MyApplication extends Application{
    private static final String TAG = "MyApplication";
    @Override
    public void onCreate() {
        PlatformSDK.AppContext = this;
        super.onCreate();
        Global.getChromiumVer(this);
        // 初始化APP前后台检测
        LifecycleHelper.init(this, new LifecycleHelper.AppStateChangeListener() {
            @Override
            public void appTurnIntoForeground() {
                PlatformSDK.appTurnIntoForeground();
                ShareFileUtils.appTurnIntoForeground();
            }
            @Override
            public void appTurnIntoBackGround() {
                PlatformSDK.appTurnIntoBackGround();
                ShareFileUtils.appTurnIntoBackGround();
            }
        });
        PlatformSDK.initSDK_App();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in the secondary dex files can
        // be loaded by everything that follows.
        MultiDex.install(this);
    }
}
