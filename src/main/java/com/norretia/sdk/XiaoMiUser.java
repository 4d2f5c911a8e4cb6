/*
 * User plugin for the Xiaomi channel: building it initializes XiaoMiSDK with the aggregated SDK's
 * parameters, and each supported call forwards to that singleton.
 */
package com.norretia.sdk;

import android.app.Activity;
import android.util.Log;

import com.galrodex.juhe.sdk.JuHeSDK;
import com.galrodex.juhe.sdk.JuHeUserAdapter;
import com.galrodex.juhe.sdk.UserExtraData;
import com.galrodex.juhe.sdk.utils.Arrays;

public class XiaoMiUser extends JuHeUserAdapter {

    /**
     * The five names that isSupportMethod accepts; Arrays.contain does the matching.
     */
    private String[] supportedMethods = {"login", "switchLogin", "logout", "submitExtraData", "exit"};

    public XiaoMiUser(Activity context) {
        Log.e("JuHeSDK", "DodUser init");
        // Construction must come before login, pay or exit, because initSDK sets the activity
        // those calls pass to Xiaomi.
        XiaoMiSDK.getInstance().initSDK(JuHeSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        Log.e("JuHeSDK", "DodUser 调用登录接口 login");
        XiaoMiSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        // Switching accounts reuses the plain login flow.
        XiaoMiSDK.getInstance().login();
    }

    @Override
    public void logout() {
        XiaoMiSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData gameRoleData) {
        XiaoMiSDK.getInstance().submitExtendData(gameRoleData);
    }

    @Override
    public void exit() {
        XiaoMiSDK.getInstance().exit();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    /**
     * The remaining overrides are empty, and showAccountCenter reports false.
     */
    @Override
    public void loginCustom(String func) {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }


}
