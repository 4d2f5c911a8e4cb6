/*
 * Immutable pair that JuHeSDK builds from a verified login response's user_id and token. Either
 * may be empty when the server leaves it out.
 */
package com.galrodex.juhe.sdk.verify;

/**
 * 服务器登录验证结果。
 */
public class UToken {
    private final String channelUserId;
    private final String token;

    public UToken(String channelUserId, String token) {
        this.channelUserId = channelUserId;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getChannelUserId() {
        return channelUserId;
    }
}
