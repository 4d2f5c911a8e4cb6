/*
 * Process-wide holder for the server order id of the latest payment. JuHePay sets it before
 * calling the channel plugin, and each new order overwrites it.
 */
package com.galrodex.juhe.sdk;

/**
 * 当前支付的服务器订单号。
 */
public class PayResult {
    private static PayResult instance;
    private String orderId;

    public static PayResult getInstance() {
        if (instance == null) {
            instance = new PayResult();
        }
        return instance;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
