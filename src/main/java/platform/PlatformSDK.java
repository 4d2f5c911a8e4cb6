/*
 * Static bridge between the JS game and the aggregation SDK. AppContext must be set before
 * initSDK_App, which loads the SDK config. initSDK_Activity then registers the listener, stores
 * MainActivity.context and creates the plugins. JS commands arrive through execute, login, pay and
 * the report methods and go to JuHeUser or JuHePay. SDK results come back through the shared
 * listener and leave through callJs as JSON with an errorCode. The lifecycle methods only forward
 * to JuHeSDK.
 */
package platform;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.galrodex.juhe.sdk.IJuHeSDKListener;
import com.galrodex.juhe.sdk.InitResult;
import com.galrodex.juhe.sdk.JuHeSDK;
import com.galrodex.juhe.sdk.PayParams;
import com.galrodex.juhe.sdk.PayResult;
import com.galrodex.juhe.sdk.UserExtraData;
import com.galrodex.juhe.sdk.plugin.JuHePay;
import com.galrodex.juhe.sdk.plugin.JuHeUser;
import com.galrodex.juhe.sdk.verify.UToken;
import com.ldd.mgj.R;

import org.json.JSONException;
import org.json.JSONObject;

import game.Command;
import game.JSBridge;
import game.MainActivity;

/**
 * 游戏壳与聚合 SDK 的对接层：JS 命令转给 SDK，SDK 结果经 JSBridge.callJs 回给 JS
 */
public class PlatformSDK {
    private static final String TAG = "PlatformSDK";

    /**
     * The Application must set this before initSDK_App, which passes it to JuHeSDK.onAppCreate.
     */
    public static Application AppContext;

    // SDK 回调（已在主线程）转成 JS 事件
    private static final IJuHeSDKListener listener = new IJuHeSDKListener() {
        @Override
        public void onResult(int code, String msg) {
            Log.d(TAG, "onResult code=" + code + " msg=" + msg);
            switch (code) {
                case 5: // 登录失败
                    // Goes out on the same CMD_Login command as a successful auth, so JS tells
                    // them apart by errorCode 5 or 0.
                    callJs(Command.CMD_Login, "errorCode", 5, "msg", msg);
                    break;
                case 8: // 注销
                    callJs(Command.CMD_Logout, "errorCode", 0);
                    break;
                case 10: // 支付成功，随后上报发货
                    callJs(Command.CMD_Pay_Success, "errorCode", 0);
                    // Runs after JS has been told, calling the special plugin's PayInfo function.
                    JuHeSDK.getInstance().callSpecailFunc("PayInfo");
                    break;
                case 11: // 支付失败
                    // Failure goes to CMD_Pay, while success uses CMD_Pay_Success.
                    callJs(Command.CMD_Pay, "errorCode", 11, "msg", msg);
                    break;
            }
        }

        @Override
        public void onAuthResult(UToken uToken) {
            // The successful login: JS gets the server token and the channel user id, either of
            // which may be an empty string.
            callJs(Command.CMD_Login, "errorCode", 0, "token", uToken.getToken(), "userId", uToken.getChannelUserId());
        }

        @Override
        public void onLoginResult(String loginResult) {
            // The raw channel login result is only logged; JS is told through onAuthResult
            // instead.
            Log.d(TAG, "onLoginResult " + loginResult);
        }

        @Override
        public void onInitResult(InitResult initResult) {
            Log.d(TAG, "onInitResult");
        }

        @Override
        public void onSwitchAccount() {
            Log.d(TAG, "onSwitchAccount");
        }

        @Override
        public void onSwitchAccount(String loginResult) {
            Log.d(TAG, "onSwitchAccount " + loginResult);
        }

        @Override
        public void onLogout() {
            Log.d(TAG, "onLogout");
        }

        @Override
        public void onPayResult(PayResult payResult) {
            Log.d(TAG, "onPayResult");
        }
    };

    // kv 为键值对：key1, value1, key2, value2 ...
    private static void callJs(int cmd, Object... kv) {
        JSONObject result = new JSONObject();
        try {
            // A failed put ends the loop, and the pairs added before it are still sent.
            for (int i = 0; i < kv.length; i += 2) result.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSBridge.callJs(cmd, result);
    }

    public static void initSDK_App() {
        JuHeSDK.getInstance().onAppCreate(AppContext);
    }

    public static void initSDK_Activity() {
        // The listener is set before init and onCreate, so the code 1 or 2 from onCreate reaches
        // it. init stores the Activity before onCreate needs it, and the plugins exist before
        // initActivity runs.
        JuHeSDK.getInstance().setSDKListener(listener);
        JuHeSDK.getInstance().init(MainActivity.context);
        JuHeSDK.getInstance().onCreate();
        MainActivity.context.initActivity();
    }

    // 小米渠道没有静默登录，silent 只记日志
    public static void login(boolean silent) {
        Log.d(TAG, "login silent=" + silent);
        // The result comes back later through the listener, not as a return value.
        JuHeUser.getInstance().login();
    }

    public static void logout() {
        JuHeUser.getInstance().logout();
    }

    public static void exitGame() {
        // Uses the channel's exit when the plugin says it supports exit. With no plugin set,
        // isSupport is false and the game exits through JSBridge.
        if (JuHeUser.getInstance().isSupport("exit")) {
            JuHeUser.getInstance().exit();
        } else {
            JSBridge.exit();
        }
    }

    public static void pay(JSONObject data) {
        // The opt getters turn a missing key into 0 or an empty string, so no field is null and
        // every key appears in the order JSON. A JS object holding only price "6" yields buy_num 0
        // and cp_order_id "".
        PayParams params = new PayParams();
        params.setBuyNum(data.optInt("buyNum"));
        params.setCoinNum(data.optInt("coinNum"));
        params.setExtension(data.optString("extension"));
        params.setPrice(data.optString("price"));
        params.setProductId(data.optString("productId"));
        params.setProductName(data.optString("productName"));
        params.setProductDesc(data.optString("productDesc"));
        params.setRoleId(data.optString("roleId"));
        params.setRoleLevel(data.optInt("roleLevel"));
        params.setRoleName(data.optString("roleName"));
        params.setServerId(data.optString("serverId"));
        params.setServerName(data.optString("serverName"));
        params.setVip(data.optString("vip"));
        params.setOrderID(data.optString("orderID"));
        // Returns at once. Order creation and the channel payment continue on other threads, and
        // failures come back as code 11 through the listener.
        JuHePay.getInstance().pay(params);
    }

    // 角色数据上报，dataType 为 enter/create/levelup 或 JS 传入的值
    private static void submitExtraData(JSONObject data, String dataType) {
        // The opt getters turn missing fields into empty strings or 0. JuHeUser then sends the
        // report to the channel plugin and to the server.
        UserExtraData extra = new UserExtraData();
        extra.setDataType(dataType);
        extra.setRoleID(data.optString("roleID"));
        extra.setRoleName(data.optString("roleName"));
        extra.setServerID(data.optInt("serverID"));
        extra.setServerName(data.optString("serverName"));
        // roleLevel is read as text, so a JS value of 30 becomes "30". serverID and vip are read
        // as ints.
        extra.setRoleLevel(data.optString("roleLevel"));
        extra.setVip(data.optInt("vip"));
        JuHeUser.getInstance().submitExtraData(extra);
    }

    /**
     * This and the two report methods below behave the same: each takes dataType from the JS data,
     * which is an empty string when absent.
     */
    public static void commonReport(JSONObject data) {
        submitExtraData(data, data.optString("dataType"));
    }

    public static void customReport(JSONObject data) {
        submitExtraData(data, data.optString("dataType"));
    }

    public static void detailReport(JSONObject data) {
        submitExtraData(data, data.optString("dataType"));
    }

    // JSBridge 把每条命令都转到这里，未列出的命令不处理
    public static void execute(int cmd, JSONObject data) {
        switch (cmd) {
            // The three role commands differ only in the fixed dataType each one passes.
            case Command.CMD_SubmitRoleInfo:
                submitExtraData(data, "enter");
                break;
            case Command.CMD_Create_Role:
                submitExtraData(data, "create");
                break;
            case Command.CMD_User_UpLv:
                submitExtraData(data, "levelup");
                break;
            case Command.CMD_ShowAccountCenter:
                // The boolean that showAccountCenter returns is ignored here.
                JuHeUser.getInstance().showAccountCenter();
                break;
            case Command.CMD_Indulge:
                JuHeUser.getInstance().queryAntiAddiction();
                break;
        }
    }

    // 小米渠道进入游戏无需处理
    public static void onGame() {
        Log.d(TAG, "onGame");
    }

    public static int getChannel() {
        // Reads JUHE_CHANNEL from the meta-data, 0 when it is absent.
        return JuHeSDK.getInstance().getCurrChannel();
    }

    // 本应用不接崩溃上报服务，只写日志
    public static void buglyLog(String message) {
        Log.i(TAG, message);
    }

    /**
     * Only logs the message at error level under this class's tag.
     */
    public static void ReportError(String msg) {
        Log.e(TAG, msg);
    }

    public static void setBuglyTag(String key, String value) {
        // Key and value are only logged, as key=value.
        Log.i(TAG, key + "=" + value);
    }

    public static void appTurnIntoForeground() {
        // Foreground and background changes are only logged here.
        Log.d(TAG, "appTurnIntoForeground");
    }

    public static void appTurnIntoBackGround() {
        Log.d(TAG, "appTurnIntoBackGround");
    }

    // 资源 id
    public static int style_Splash() { return R.style.Splash; }
    /**
     * Each of these returns an id from the R class imported above.
     */
    public static int splash_dialog() { return R.layout.splash_dialog; }
    public static int bg() { return R.id.bg; }
    public static int adviceTxt() { return R.id.adviceTxt; }
    public static int adviceContentTxt() { return R.id.adviceContentTxt; }
    public static int adviceTitleTxt() { return R.id.adviceTitleTxt; }
    public static int dialog_title() { return R.string.dialog_title; }
    public static int dialog_content() { return R.string.dialog_content; }
    public static int dialog_true() { return R.string.dialog_true; }
    public static int dialog_cancel() { return R.string.dialog_cancel; }

    // 生命周期转给 JuHeSDK
    public static void onPause() { JuHeSDK.getInstance().onPause(); }
    /**
     * Inside JuHeSDK, each of these forwards is dropped until an ActivityCallbackAdapter has been
     * set.
     */
    public static void onResume() { JuHeSDK.getInstance().onResume(); }
    public static void onStart() { JuHeSDK.getInstance().onStart(); }
    public static void onStop() { JuHeSDK.getInstance().onStop(); }
    public static void onDestroy() { JuHeSDK.getInstance().onDestroy(); }
    public static void onRestart() { JuHeSDK.getInstance().onRestart(); }
    public static void onNewIntent(Intent intent) { JuHeSDK.getInstance().onNewIntent(intent); }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        JuHeSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JuHeSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onSaveInstanceState(Bundle outState) { JuHeSDK.getInstance().onSaveInstanceState(outState); }
    /**
     * JuHeSDK gives this to the application proxy first and the Activity adapter second.
     */
    public static void onConfigurationChanged(Configuration newConfig) { JuHeSDK.getInstance().onConfigurationChanged(newConfig); }
    /**
     * Same two-step forward as onConfigurationChanged. Without the proxy from onAppCreate, only
     * the adapter receives it.
     */
    public static void attachBaseContext(Context base) { JuHeSDK.getInstance().attachBaseContext(base); }
}
