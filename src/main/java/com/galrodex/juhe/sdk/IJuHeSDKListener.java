/*
 * The game registers this through JuHeSDK.setSDKListener. JuHeSDK sends onResult, onLoginResult
 * and onAuthResult through runOnMainThread, and skips each call while no listener is set.
 */
package com.galrodex.juhe.sdk;

import com.galrodex.juhe.sdk.verify.UToken;

/**
 * SDK 结果回调，均在主线程。
 */
public interface IJuHeSDKListener {
    void onResult(int code, String msg);

    void onLoginResult(String loginResult);

    void onInitResult(InitResult initResult);

    void onSwitchAccount();

    void onSwitchAccount(String loginResult);

    void onLogout();

    void onAuthResult(UToken uToken);

    void onPayResult(PayResult payResult);
}
