/*
 * Singleton front for the channel user plugin. Most calls go straight to the plugin, and isSupport
 * is the one call that handles a missing plugin. submitExtraData also reports the role to the
 * server on its own thread.
 */
package com.galrodex.juhe.sdk.plugin;

import com.galrodex.juhe.sdk.JuHeUserAdapter;
import com.galrodex.juhe.sdk.UserExtraData;
import com.galrodex.juhe.sdk.webapi.JuHeWebApiImpl;

/**
 * 用户功能：转给渠道用户插件（JuHeSDK.onCreate 时设置）。
 */
public class JuHeUser {
    private static JuHeUser instance;
    /**
     * Null until JuHeSDK.onCreate succeeds.
     */
    private JuHeUserAdapter plugin;

    public static JuHeUser getInstance() {
        if (instance == null) {
            instance = new JuHeUser();
        }
        return instance;
    }

    public void setPlugin(JuHeUserAdapter plugin) {
        this.plugin = plugin;
    }

    public boolean isSupport(String methodName) {
        // Returns false without asking anyone when no plugin is set, for example before onCreate.
        return plugin != null && plugin.isSupportMethod(methodName);
    }

    public void login() {
        plugin.login();
    }

    public void logout() {
        plugin.logout();
    }

    public void exit() {
        plugin.exit();
    }

    public boolean showAccountCenter() {
        return plugin.showAccountCenter();
    }

    public void queryAntiAddiction() {
        plugin.queryAntiAddiction();
    }

    // 交给渠道，并在工作线程上报服务器
    public void submitExtraData(final UserExtraData data) {
        plugin.submitExtraData(data);
        // Serialized after the plugin has seen the data and before the thread starts. The server
        // call passes no result back.
        final String json = data.toJSONString();
        new Thread(() -> new JuHeWebApiImpl().submitRoleInfo(json)).start();
    }
}
