// Stand-in for the Xiaomi game-center SDK (sign-in and billing, not served).
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    private String cpOrderId;
    private String cpUserInfo;
    private String productCode;
    private int count;
    private int amount;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
