/*
 * Holds one purchase request. PlatformSDK.pay fills it from the JS data, JuHePay serializes it
 * with toJSONString for the server order request, and the same object is handed to the channel
 * plugin once the order exists.
 */
package com.galrodex.juhe.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数；toJSONString 是发给服务器 create-order 的形式。
 */
public class PayParams {
    /**
     * Sent as buy_num; stays 0 if never set.
     */
    private int buyNum;
    private int coinNum;
    private String extension;
    /**
     * Kept as text and sent unchanged as price, so its format is whatever the caller supplied.
     */
    private String price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;
    /**
     * The game's own order id, sent as cp_order_id. The server's order id is kept separately in
     * PayResult.
     */
    private String orderID;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * Only extension, price and productId have getters. The other fields leave the object only
     * through toJSONString.
     */
    public String getExtension() {
        return extension;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Uses fixed key names. A string field left null is left out, because JSONObject.put with a
     * null value removes the key. Int fields are always written, so an unset roleLevel is sent as
     * 0.
     */
    public String toJSONString() {
        try {
            return new JSONObject().put("cp_order_id", orderID).put("product_id", productId)
                    .put("product_name", productName).put("product_desc", productDesc).put("price", price)
                    .put("buy_num", buyNum).put("coin_num", coinNum).put("extension", extension)
                    .put("role_id", roleId).put("role_name", roleName).put("role_level", roleLevel)
                    .put("server_id", serverId).put("server_name", serverName).put("vip", vip).toString();
        } catch (JSONException e) {
            // The keys are literals and the values are strings or ints, so the wrapped
            // JSONException is not expected here.
            throw new RuntimeException(e);
        }
    }
}
