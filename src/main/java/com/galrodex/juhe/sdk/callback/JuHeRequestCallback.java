/*
 * Outcome of a server request: parsed JSON on success, or a failure as a number or as text.
 */
package com.galrodex.juhe.sdk.callback;

import org.json.JSONObject;

public interface JuHeRequestCallback {
    void onSuccess(JSONObject result);

    void onFail(int code);

    void onFail(String msg);
}
