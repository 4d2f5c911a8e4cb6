/*
 * Special-function hook: isSupportMethod always answers false, and callSpecailFunc routes the
 * "PayInfo" function to XiaoMiSDK.paySuccess and ignores every other name.
 */
package com.norretia.sdk;

import android.app.Activity;

import com.galrodex.juhe.sdk.ISpecialInterface;
import com.galrodex.juhe.sdk.SDKParams;

public class XiaoMiSpecial implements ISpecialInterface {
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void callSpecailFunc(Activity context, String functionName, SDKParams sdkParams) {
        if (functionName.equals("PayInfo")) {
            XiaoMiSDK.getInstance().paySuccess(sdkParams);
        }
    }
}
