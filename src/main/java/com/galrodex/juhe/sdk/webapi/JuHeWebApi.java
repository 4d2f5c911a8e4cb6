package com.galrodex.juhe.sdk.webapi;

import com.galrodex.juhe.sdk.callback.JuHeRequestCallback;

public interface JuHeWebApi {
    /**
     * 初始化配置
     * @param reqString 请求参数 JSON 字符串
     * @param callback http回调
     */
    void initJeHeConfig(String reqString, JuHeRequestCallback callback);

    /**
     * 登录授权
     * @param reqString 请求参数
     * @param callback http回调
     */
    void loginAuth(String reqString, JuHeRequestCallback callback);

    /**
     * 上传角色信息
     * @param reqString 请求参数
     */
    void submitRoleInfo(String reqString);

    /**
     * 创建订单
     * @param reqString 请求参数
     * @param callback http回调
     */
    void createOrder(String reqString, JuHeRequestCallback callback);
}
