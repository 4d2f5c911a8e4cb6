// Stand-in for the Xiaomi game-center SDK (sign-in and billing, not served): plain local answers on the main thread.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static MiCommplatform instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private int payResultCode = -18004; // 默认：未支付/取消

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        this.activity = activity;
    }

    // 登录：uid 首次登录时生成并存于本机，session 每次新建
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("mi_stand_in", 0);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        final MiAccountInfo account = new MiAccountInfo(uid, UUID.randomUUID().toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(0, account);
            }
        });
    }

    // Only tests call this: the code the next payments answer with.
    public void setPayResultCode(int code) {
        payResultCode = code;
    }

    public void miUniPay(Activity activity, MiBuyInfo info, final OnPayProcessListener listener) {
        final int code = payResultCode;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miReportOrder(MiReportOrder order) {
        Log.i(TAG, "miReportOrder: " + order);
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(10001);
            }
        });
    }
}
