/*
 * Base class for the channel user plugin named by JUHE_USER. JuHeSDK.onCreate creates it by
 * reflection, and JuHeUser forwards calls to it. PlatformSDK uses isSupportMethod("exit") to
 * choose between the channel's exit and its own.
 */
package com.galrodex.juhe.sdk;

/**
 * 渠道用户插件（JUHE_USER）。
 */
public abstract class JuHeUserAdapter {
    public abstract void login();

    public abstract void switchLogin();

    public abstract void logout();

    public abstract void submitExtraData(UserExtraData data);

    public abstract void exit();

    public abstract boolean isSupportMethod(String methodName);

    public abstract void loginCustom(String func);

    public abstract void queryAntiAddiction();

    public abstract void realNameRegister();

    public abstract boolean showAccountCenter();
}
