/*
 * Pay plugin for the Xiaomi channel: pay forwards the parameters to the shared XiaoMiSDK
 * singleton, no channel order info is returned, and every method name is reported as supported.
 */
package com.norretia.sdk;

import android.app.Activity;

import com.galrodex.juhe.sdk.IPay;
import com.galrodex.juhe.sdk.PayParams;

public class XiaoMiPay implements IPay {

    public XiaoMiPay(Activity context) {

    }

    @Override
    public String getChannelOrderInfo() {
        return null;
    }


    /**
     *  进行支付
     */
    @Override
    public void pay(PayParams data) {
        XiaoMiSDK.getInstance().pay(data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

}
