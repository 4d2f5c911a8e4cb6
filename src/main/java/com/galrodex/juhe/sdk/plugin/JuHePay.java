/*
 * Runs a purchase in two stages. A worker thread asks the server to create the order from the
 * PayParams JSON. Only when the server answers with ret 0 is the order id stored in PayResult and
 * the channel plugin's pay run on the main thread. Every failure reaches the game as code 11
 * through JuHeSDK.onResult.
 */
package com.galrodex.juhe.sdk.plugin;

import com.galrodex.juhe.sdk.IPay;
import com.galrodex.juhe.sdk.JuHeSDK;
import com.galrodex.juhe.sdk.PayParams;
import com.galrodex.juhe.sdk.PayResult;
import com.galrodex.juhe.sdk.callback.JuHeRequestCallback;
import com.galrodex.juhe.sdk.webapi.JuHeWebApiImpl;

import org.json.JSONObject;

/**
 * 支付：先在服务器下单，成功后在主线程调渠道支付插件。
 */
public class JuHePay {
    private static JuHePay instance;
    /**
     * Set by JuHeSDK.onCreate from the JUHE_PAY class.
     */
    private IPay plugin;

    public static JuHePay getInstance() {
        if (instance == null) {
            instance = new JuHePay();
        }
        return instance;
    }

    public void setPlugin(IPay plugin) {
        this.plugin = plugin;
    }

    public void pay(final PayParams data) {
        // Serialized on the calling thread, so later changes to data do not alter the order
        // request. The plugin still receives the same object.
        final String json = data.toJSONString();
        new Thread(() -> new JuHeWebApiImpl().createOrder(json, new JuHeRequestCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // A missing ret reads as -1, so only an explicit 0 counts as a created order.
                if (result.optInt("ret", -1) != 0) {
                    JuHeSDK.getInstance().onResult(11, "create order failed: " + result);
                    return;
                }
                // The server order id is in place before the plugin is called.
                PayResult.getInstance().setOrderId(result.optString("order_id"));
                JuHeSDK.getInstance().runOnMainThread(() -> plugin.pay(data));
            }

            @Override
            public void onFail(int code) {
                JuHeSDK.getInstance().onResult(11, "create order failed: " + code);
            }

            @Override
            public void onFail(String msg) {
                JuHeSDK.getInstance().onResult(11, "create order failed: " + msg);
            }
        })).start();
    }
}
