/*
 * Read view over the Application meta-data Bundle, with string and int lookups by key.
 */
package com.galrodex.juhe.sdk;

import android.os.Bundle;

/**
 * SDK 配置：Application 的 meta-data。
 */
public class SDKParams {
    private final Bundle data;

    public SDKParams(Bundle metaData) {
        data = metaData;
    }

    // 数字写成的值也按字符串读出，如 1001 得 "1001"；没有则 null
    public String getString(String key) {
        Object value = data.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Integers come back as stored and a missing key gives 0. Any other value is parsed from its
     * text: the string "1001" gives 1001, and text that is not a number throws
     * NumberFormatException.
     */
    public int getInt(String key) {
        Object value = data.get(key);
        return value instanceof Integer ? (Integer) value : value == null ? 0 : Integer.parseInt(value.toString());
    }
}
