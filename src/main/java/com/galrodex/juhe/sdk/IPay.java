/*
 * Channel payment plugin. JuHePay calls pay on the main thread, only after the server has created
 * the order.
 */
package com.galrodex.juhe.sdk;

/**
 * 渠道支付插件（JUHE_PAY）。
 */
public interface IPay {
    String getChannelOrderInfo();

    void pay(PayParams data);

    boolean isSupportMethod(String methodName);
}
