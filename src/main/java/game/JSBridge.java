/*
 * Carries commands between the game page's JavaScript and Android. The page calls the
 * @JavascriptInterface methods. dispatchMessage posts each command to the main thread and parses
 * its JSON. execute then runs a local handler for the codes it knows and forwards the command to
 * PlatformSDK.execute. Replies and events go back through callJs, which builds a call to
 * PlatformJava.onPlatformBackEvent and runs it on MainActivity.context.engine. Shared static state
 * is the main-thread Handler, the isinit flag that the CMD_Init handler sets to allow
 * network-status events, and the retry counter used by onLayaInitError.
 */
package game;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import platform.PlatformSDK;

/**
 * 定义JS回调接口,供JS调用执行
 *
 */

public class JSBridge {
    //主线程
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    public static String TAG = "JSBridge";
    /**
     * Stays false until the page sends CMD_Init; until then callJs drops CMD_Netwrok events.
     */
    private static boolean isinit = false;

    /**
     * Counts the reloads started by onLayaInitError; only that method changes it.
     */
    private static Integer retryCount = 0;

    /**
     * Sends a code plus a JSON payload to the page. The payload travels as a single-quoted
     * JavaScript string, so the page gets text that it must parse itself. Nothing is sent while
     * the activity or its engine is missing.
     */
    public static void callJs(int cmd, JSONObject message) {
        //初始化之前不发送网络状态回调
        if (cmd == Command.CMD_Netwrok && !isinit) {
            return;
        }
        Log.d(TAG, "callJs>>>cmd=" + cmd + "; message=" + message);
        if (MainActivity.context == null || MainActivity.context.engine == null) {
            return;
        }
        // 转义后放入单引号字符串，避免内容中的引号破坏JS语句
        String text = String.valueOf(message).replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again: {"a":"it's"} becomes {"a":"it\'s"}. The hasOwnProperty guard
        // skips the call if the page has not defined PlatformJava.
        MainActivity.context.engine.RunJS("if(this.hasOwnProperty('PlatformJava'))PlatformJava.onPlatformBackEvent(" + cmd + ",'" + text + "')");
    }

    /**
     * This variant passes only the code, and unlike the other overload it does not hold back
     * CMD_Netwrok before init.
     */
    public static void callJs(int cmd){
        if (MainActivity.context == null || MainActivity.context.engine == null) {
            return;
        }
        MainActivity.context.engine.RunJS("if(this.hasOwnProperty('PlatformJava'))PlatformJava.onPlatformBackEvent(" + cmd + ")");
    }

    /**
     * Entry point the page calls with a code and a JSON string. The work is posted to the
     * main-thread Handler, so the call returns at once and commands run on the UI thread in the
     * order they were posted. An empty string becomes an empty JSONObject. Malformed JSON is
     * printed and the command is dropped without reaching execute.
     */
    @JavascriptInterface
    public static void dispatchMessage(final int cmd, final String message) {
        Log.d(TAG, "dispatchMessage>>>cmd=" + cmd + "; message=" + message);
        m_Handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (message.isEmpty()) {
                        execute(cmd, new JSONObject());
                    } else {
                        execute(cmd, new JSONObject(message));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs a local handler for codes that need Android work, then passes the command, handled or
     * not, to PlatformSDK.execute. A JSONException thrown by a handler leaves the method before
     * that forwarding call.
     */
    private static void execute(int cmd, JSONObject data) throws JSONException {
        Log.d(TAG, "execute>>>cmd=" + cmd + " data:" + data);

        switch (cmd) {
            case Command.CMD_Init:
                init(data);
                break;
            case Command.CMD_Exit:
                PlatformSDK.exitGame();
                break;
            case Command.CMD_Pay:
                PlatformSDK.pay(data);
                break;
            case Command.CMD_HideBackground:
                hideSplash();
                break;
            case Command.CMD_Restart:
            // A client update is handled like a restart: the splash is shown and the page reloads.
            case Command.CMD_UpdateClient:
                reload();
                break;
            case Command.CMD_Logout:
                PlatformSDK.logout();
                break;
            case Command.CMD_Login:
                // Login is silent only when the data has a silent key set to true; a missing key
                // or false gives an interactive login.
                if ((data != null) && (data.has("silent")) && (data.getBoolean("silent"))) {
                    PlatformSDK.login(true);
                } else {
                    PlatformSDK.login(false);
                }
                break;
            case Command.CMD_Game:
                PlatformSDK.onGame();
                break;
            case Command.CMD_Debug:
                if(MainActivity.context != null   && MainActivity.context.engine != null){
                    MainActivity.context.engine.debug();
                }
                break;
            case Command.CMD_Share:
                share(data);
                break;
            case Command.CMD_Get_Share_StoragePath: {
                // 获取应用的文件目录
                JSONObject result = new JSONObject();
                // The reply uses the same command code, so the page can match it to its request.
                result.put("path", MainActivity.context.getFilesDir()); // 返回数据格式是json，key是path，value是STorage的路径
                callJs(Command.CMD_Get_Share_StoragePath, result);
                break;
            }
            case Command.CMD_CopyToClipboard: {
                // Without a content key nothing is copied, and copyToClipboard's boolean result is
                // never sent to the page.
                if (data != null && data.has("content")) {
                    copyToClipboard(data.getString("content"));
                }
                break;
            }
            case Command.CMD_CommonReport:
                PlatformSDK.commonReport(data);
                break;
            case Command.CMD_CustomReport:
                // Report failures here and in the detail case below are caught and printed, so
                // they do not stop the PlatformSDK.execute call after the switch.
                try {
                    PlatformSDK.customReport(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            default:
                break;
            case Command.CMD_DetailReport:
                try {
                    PlatformSDK.detailReport(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        PlatformSDK.execute(cmd, data);
    }

    /**
     * Puts plain text on the system clipboard under a fixed label. Any exception, including a
     * missing context, gives false instead of propagating.
     */
    public static boolean copyToClipboard(String content) {
        try {
            ClipboardManager cm = ((ClipboardManager) MainActivity.context.getSystemService(
                    Context.CLIPBOARD_SERVICE));
            ClipData data = ClipData.newPlainText("Label", content);
            cm.setPrimaryClip(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads type, content and shareTo, using 0 or an empty string for missing keys, and hands them
     * to ShareFileUtils.share. The callback answers with CMD_Share: errorCode 0 plus time on
     * success, or the failure code as errorCode. Null data returns without any answer.
     */
    private static void share(final JSONObject data) throws JSONException {
        if (data == null) {
            return;
        }

        // 分享
        int type = getIntValue(data, "type");
        String content = getValue(data, "content");
        String shareTo = getValue(data, "shareTo");

        ShareFileUtils.share(type, content, shareTo, new CommonCallBack() {
            @Override
            public void onSuccess(Number num) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("errorCode", 0);
                    result.put("time", num);
                    callJs(Command.CMD_Share, result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Number code) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("errorCode", code);
                    callJs(Command.CMD_Share, result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private static String getValue(JSONObject data, String key) throws JSONException {
        return data.has(key) ? data.getString(key) : "";
    }

    /**
     * A missing key gives 0, but a present value that is not numeric still throws JSONException.
     */
    private static int getIntValue(JSONObject data, String key) throws JSONException {
        return data.has(key) ? data.getInt(key) : 0;
    }

    /**
     * Collects device, app, locale and channel details into one object and replies with CMD_Init.
     * isinit is set first, so network-status events are allowed even if building the reply fails.
     */
    private static void init(JSONObject data) {
        isinit = true;

        JSONObject result = new JSONObject();
        try {
            int engineType = 0;
            if (MainActivity.context != null) {
                // Reads the same preferences file and key that setEngineType writes, with 0 when
                // the value was never set.
                SharedPreferences prefs = MainActivity.context.getSharedPreferences("game_Setting", Context.MODE_PRIVATE);
                engineType = prefs.getInt("engineType", 0);
            }

            result.put("dev_id", MainActivity.deviceInfo.getDeviceUuid().toString());
            result.put("dev_name", MainActivity.deviceInfo.getMachineName());
            result.put("appInfo", MainActivity.getAppInfo());
            result.put("systemLanguage", MainActivity.getSystemLanguage());
            result.put("countryOrRegion", MainActivity.getCountryOrRegion());
            result.put("appName", MainActivity.getValue("appName"));
            result.put("appID", MainActivity.getValue("appID"));
            // channel_id, channel_name and cid all carry PlatformSDK.getChannel(), while channel
            // comes from MainActivity.getValue.
            result.put("channel_id", PlatformSDK.getChannel());
            result.put("channel_name", PlatformSDK.getChannel());

            result.put("channel", MainActivity.getValue("channel"));
            result.put("cid", PlatformSDK.getChannel());
            result.put("aid", MainActivity.getValue("aid"));
            // On the first call this creates a WebView. That is possible because init runs on the
            // main thread through dispatchMessage's Handler.
            result.put("chromiumVer", Global.getChromiumVer(MainActivity.context));
            result.put("engineType", engineType);
            result.put("engine", Global.engin);
            result.put("ad_isOpen", MainActivity.getValue("ad_isOpen"));
            result.put("allowLogin", MainActivity.getValue("allowLogin"));
            result.put("hasAdviceText", true); //反馈的拓展 此处设置是否有Advice

            callJs(Command.CMD_Init, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * level：系统回调的内存级别
     * 达到 TRIM_MEMORY_RUNNING_CRITICAL 及以上时，记录内存信息并通知JS
     */
    public static void onTrimMemory(int level) {
        // Lower levels return without logging or notifying the page.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            try {
                Runtime rt = Runtime.getRuntime();

                // The log divides by 1048576 to show MB, so 268435456 bytes logs as 256; the JSON
                // below carries raw byte counts.
                Log.e(TAG, "[memory]: java当前延迟分配的最大内存" + rt.totalMemory() / 1048576 + " - 可用内存" + rt.freeMemory() / 1048576 + " = 已使用内存" + (rt.totalMemory() - rt.freeMemory()) / 1048576 + "，java最大可用内存:" + rt.maxMemory() / 1048576);
                //SDK
                ActivityManager am = (ActivityManager) MainActivity.context.getSystemService(Context.ACTIVITY_SERVICE);

                Log.e(TAG, "[memory]: 普通app/开启largeHeap后最大可用内存" + am.getMemoryClass() + "/" + am.getLargeMemoryClass());

                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

                am.getMemoryInfo(mi);

                Log.e(TAG, "[memory]: 是否低内存运行：" + mi.lowMemory + "_系统剩余内存" + (mi.availMem / 1024 / 1024) + "M / 系统总内存" + (mi.totalMem / 1024 / 1024) + "M  低内存运行阀值" + (mi.threshold / 1024 / 1024));

                Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memoryInfo);

                JSONObject result = new JSONObject();
                result.put("level", level);
                result.put("java_totalMemory", rt.totalMemory());
                result.put("java_freeMemory", rt.freeMemory());
                result.put("java_usedMemory", (rt.totalMemory() - rt.freeMemory()));
                result.put("java_maxMemory", rt.maxMemory());

                result.put("java_memoryClass", am.getMemoryClass());
                result.put("java_largeMemoryClass", am.getLargeMemoryClass());

                result.put("isSysLowMemory", mi.lowMemory);
                result.put("sysAvailMemory", mi.availMem);
                result.put("sysTotalMemory", mi.totalMem);
                result.put("sysLowMemoryThreshold", mi.threshold);

                // TotalPss is in kilobytes, unlike the byte counts above.
                result.put("TotalPss", memoryInfo.getTotalPss());

                callJs(Command.CMD_Mem_Warning, result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the same Java heap and system memory figures as onTrimMemory, but without PSS and
     * without sending anything to the page.
     */
    @JavascriptInterface
    public static void logMemoryInfo() {
        Runtime rt = Runtime.getRuntime();

        Log.e(TAG, "[memory]: java当前延迟分配的最大内存" + rt.totalMemory() / 1048576 + " - 可用内存" + rt.freeMemory() / 1048576 + " = 已使用内存" + (rt.totalMemory() - rt.freeMemory()) / 1048576 + "，java最大可用内存:" + rt.maxMemory() / 1048576);

        ActivityManager am = (ActivityManager) MainActivity.context.getSystemService(Context.ACTIVITY_SERVICE);

        Log.e(TAG, "[memory]: 普通app/开启largeHeap后最大可用内存" + am.getMemoryClass() + "/" + am.getLargeMemoryClass());

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

        am.getMemoryInfo(mi);

        Log.e(TAG, "[memory]: 是否低内存运行：" + mi.lowMemory + "_系统剩余内存" + (mi.availMem / 1024 / 1024) + "M / 系统总内存" + (mi.totalMem / 1024 / 1024) + "M  低内存运行阀值" + (mi.threshold / 1024 / 1024));
    }

    public static void exit() {
        // Kills the process outright; CMD_Exit in execute goes through PlatformSDK.exitGame
        // instead of this.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * These three logging entry points run on the thread the page's call arrives on and pass
     * straight to PlatformSDK, without posting to m_Handler.
     */
    @JavascriptInterface
    public static void buglyLog(String message) {
        PlatformSDK.buglyLog(message);
    }

    @JavascriptInterface
    public static void ReportError(String msg) {
        PlatformSDK.ReportError(msg);
    }

    @JavascriptInterface
    public static void setBuglyTag(String key, String value) {
        PlatformSDK.setBuglyTag(key, value);
    }

    /**设置自定义引擎的渲染模式  */
    @JavascriptInterface
    public static void setEngineType(int engineType) {
        if (MainActivity.context != null) {
            SharedPreferences prefs = MainActivity.context.getSharedPreferences("game_Setting", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the value is on disk before a restart; init reads
            // it back as engineType.
            prefs.edit().putInt("engineType", engineType).commit();
        }
    }

    @JavascriptInterface
    public static void GC() {
        // This only requests a collection; the VM decides whether to run one.
        System.gc();
    }

    /**
     * Posted to the main Handler because the splash dialog is a UI object, so callers on any
     * thread can use it.
     */
    public static void hideSplash() {
        m_Handler.post(new Runnable() {

            @Override
            public void run() {
                MainActivity.mSplashDialog.hideSplash();
            }
        });
    }

    /**
     * 初始化失败时重新加载，超过3次后弹出错误提示
     */
    public static void onLayaInitError() {
        // With retryCount starting at 0, the first three failures each reload the page; the fourth
        // and later failures show an alert instead.
        if (retryCount < 3) {
            retryCount++;
            reload();
        } else {
            m_Handler.post(new Runnable() {

                @Override
                public void run() {
                    if (MainActivity.context != null && MainActivity.context.engine != null) {
                        MainActivity.context.engine.RunJS("alert('Init Error!');");
                    }
                }
            });
        }
    }

    /**
     * The splash is shown before the page reloads so that the reload is covered. It is shown even
     * when the engine is missing and no reload happens.
     */
    public static void reload() {
        m_Handler.post(new Runnable() {

            @Override
            public void run() {
                MainActivity.mSplashDialog.showSplash();
                if (MainActivity.context != null && MainActivity.context.engine != null) {
                    MainActivity.context.engine.RunJS("window.location.reload();");
                }
            }
        });
    }
}
