/*
 * Process-wide object that loads the app's meta-data into SDKParams, creates channel plugins by
 * reflection, passes results to the game's listener on the main thread and forwards Activity
 * lifecycle calls. The calls must come in this order: onAppCreate first, because it loads
 * sdkParams and HostUrl, which every getter and newPlugin need. Then setSDKListener, then init,
 * which stores the Activity that plugin constructors receive, and last onCreate. A channel login
 * enters through onLoginResult: the game is told first, then a worker thread asks the server to
 * verify it, and the outcome comes back as onAuthResult or as code 5.
 */
package com.galrodex.juhe.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galrodex.juhe.sdk.callback.JuHeRequestCallback;
import com.galrodex.juhe.sdk.plugin.JuHePay;
import com.galrodex.juhe.sdk.plugin.JuHeUser;
import com.galrodex.juhe.sdk.utils.JuHeCoreConfig;
import com.galrodex.juhe.sdk.verify.UToken;
import com.galrodex.juhe.sdk.webapi.JuHeWebApiImpl;

import org.json.JSONObject;

/**
 * 聚合 SDK 入口：配置、渠道插件、结果回调（都在主线程）与生命周期转发。
 * 网络请求都走 JuHeWebApiImpl，在工作线程上。
 */
public class JuHeSDK {
    private static final String TAG = "JuHeSDK";
    /**
     * Created lazily by getInstance; the helper classes reach the shared state through it.
     */
    private static JuHeSDK instance;

    private Application application;
    /**
     * Set by init. It is handed to plugin constructors and to the special plugin, so init must run
     * before onCreate.
     */
    private Activity context;
    /**
     * Null until onAppCreate runs; every getter such as getAppID reads through it.
     */
    private SDKParams sdkParams;
    private IApplicationListener applicationListener;
    /**
     * Read inside each main-thread runnable when it runs, not when it is posted, so a listener set
     * after posting still receives the result.
     */
    private IJuHeSDKListener listener;
    private ActivityCallbackAdapter activityCallback;
    private ISpecialInterface special;

    public static JuHeSDK getInstance() {
        if (instance == null) {
            instance = new JuHeSDK();
        }
        return instance;
    }

    /**
     * Must run at Application startup, before anything else. An unknown package throws
     * RuntimeException. A failure to build the JUHE_APPLICATION proxy is only logged, which leaves
     * applicationListener null so later forwards skip it.
     */
    public void onAppCreate(Application app) {
        application = app;
        try {
            // Without GET_META_DATA the metaData Bundle would be null.
            sdkParams = new SDKParams(app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        // The server address is set globally here, before init or any plugin can start a request.
        JuHeCoreConfig.HostUrl = sdkParams.getString("JUHE_HOST_URL");
        try {
            // The class must implement IApplicationListener and have a public no-argument
            // constructor. A missing name, a missing class or a failed cast all end in the catch
            // below.
            applicationListener = (IApplicationListener) Class.forName(sdkParams.getString("JUHE_APPLICATION")).getConstructor().newInstance();
            applicationListener.onProxyCreate();
        } catch (Exception e) {
            Log.e(TAG, "JUHE_APPLICATION failed", e);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public String getAppID() {
        return sdkParams.getString("JUHE_APP_ID");
    }

    public String getAppKey() {
        return sdkParams.getString("JUHE_APP_KEY");
    }

    /**
     * Goes through SDKParams.getInt, so a missing JUHE_CHANNEL gives 0.
     */
    public int getCurrChannel() {
        return sdkParams.getInt("JUHE_CHANNEL");
    }

    public int getSDKVersionCode() {
        return sdkParams.getInt("JUHE_SDK_VERSION_CODE");
    }

    public void setSDKListener(IJuHeSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    /**
     * Starts initJeHeConfig on a new thread with two null arguments and does not wait for it, so
     * onCreate may run before that request finishes.
     */
    public void init(Activity activity) {
        context = activity;
        new Thread(() -> new JuHeWebApiImpl().initJeHeConfig(null, null)).start();
    }

    // 按 meta-data 的类名反射创建渠道插件
    public void onCreate() {
        // All three plugins are built in one try. If JUHE_USER fails, JUHE_PAY and JUHE_SPECIAL
        // are not created and the game receives code 2 instead of code 1.
        try {
            JuHeUser.getInstance().setPlugin((JuHeUserAdapter) newPlugin("JUHE_USER"));
            JuHePay.getInstance().setPlugin((IPay) newPlugin("JUHE_PAY"));
            special = (ISpecialInterface) newPlugin("JUHE_SPECIAL");
            onResult(1, "init success");
        } catch (Exception e) {
            Log.e(TAG, "create plugins failed", e);
            // Reflection wraps a constructor's own exception in InvocationTargetException, so the
            // cause is shown when there is one.
            onResult(2, "init failed: " + (e.getCause() != null ? e.getCause() : e));
        }
    }

    /**
     * Tries a public constructor that takes an Activity first and passes it the context set by
     * init. Only when that constructor is absent does it use the no-argument one. Any other
     * failure propagates to onCreate's catch.
     */
    private Object newPlugin(String key) throws Exception {
        Class<?> cls = Class.forName(sdkParams.getString(key));
        try {
            return cls.getConstructor(Activity.class).newInstance(context);
        } catch (NoSuchMethodException e) {
            return cls.getConstructor().newInstance();
        }
    }

    // 已在主线程则立即执行
    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline, before this method returns. From any other
        // thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void onResult(final int code, final String msg) {
        // The log is written on the calling thread, before the hop to the main thread.
        Log.i(TAG, "onResult " + code + " " + msg);
        runOnMainThread(() -> {
            if (listener != null) listener.onResult(code, msg);
        });
    }

    // 渠道登录成功：通知游戏，再到服务器验证
    public void onLoginResult(final String loginResult) {
        // The game gets onLoginResult first and then code 4 with the same string. Both are
        // scheduled before the verification thread is started.
        runOnMainThread(() -> {
            if (listener != null) listener.onLoginResult(loginResult);
        });
        onResult(4, loginResult);
        new Thread(() -> new JuHeWebApiImpl().loginAuth(loginResult, new JuHeRequestCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Only an explicit ret of 0 counts as success. A missing ret reads as -1, and the
                // whole JSON goes into the code 5 message.
                if (result.optInt("ret", -1) != 0) {
                    onResult(5, "login auth failed: " + result);
                    return;
                }
                // optString turns a missing user_id or token into an empty string.
                final UToken token = new UToken(result.optString("user_id"), result.optString("token"));
                runOnMainThread(() -> {
                    if (listener != null) listener.onAuthResult(token);
                });
            }

            @Override
            public void onFail(int code) {
                // Both failure overloads, numeric and text, produce the same code 5 as a rejected
                // response.
                onResult(5, "login auth failed: " + code);
            }

            @Override
            public void onFail(String msg) {
                onResult(5, "login auth failed: " + msg);
            }
        })).start();
    }

    /**
     * Passes the plugin the current Activity and the whole SDKParams. onCreate must already have
     * created the special plugin.
     */
    public void callSpecailFunc(String functionName) {
        special.callSpecailFunc(context, functionName, sdkParams);
    }

    /**
     * This and each lifecycle forward below do nothing until setActivityCallback supplies an
     * adapter.
     */
    public void onPause() {
        if (activityCallback != null) activityCallback.onPause();
    }

    public void onResume() {
        if (activityCallback != null) activityCallback.onResume();
    }

    public void onStart() {
        if (activityCallback != null) activityCallback.onStart();
    }

    public void onStop() {
        if (activityCallback != null) activityCallback.onStop();
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy();
    }

    public void onRestart() {
        if (activityCallback != null) activityCallback.onRestart();
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) activityCallback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallback != null) activityCallback.onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The application proxy is told before the Activity adapter.
        if (applicationListener != null) applicationListener.onProxyConfigurationChanged(newConfig);
        if (activityCallback != null) activityCallback.onConfigurationChanged(newConfig);
    }

    /**
     * Same order as onConfigurationChanged: application proxy first, then the Activity adapter.
     * Either one is skipped while it is null.
     */
    public void attachBaseContext(Context base) {
        if (applicationListener != null) applicationListener.onProxyAttachBaseContext(base);
        if (activityCallback != null) activityCallback.attachBaseContext(base);
    }
}
