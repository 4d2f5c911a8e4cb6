/*
 * The game's launch activity. onCreate makes the window full-screen and keeps the screen on,
 * re-applies immersive mode whenever the system bars change, shows the splash dialog, and then
 * either starts the platform SDK at once or first asks for consent. Most lifecycle callbacks are
 * forwarded to PlatformSDK, and pause, resume and destroy also go to the engine once initActivity
 * has built it. The static context field is set at the start of onCreate, and every static helper
 * here reads it, as do ShareFileUtils and ToastUtils callers. So those helpers only work after an
 * instance of this activity has been created.
 */
package game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galrodex.juhe.sdk.JuHeSDK;

import game.common.DeviceUuidFactory;
import game.common.NetWorkStateReceiver;

import java.util.Locale;

import x5.WebViewEngine;

import platform.PlatformSDK;

import weldaDor.PrivateDialog;
import weldaDor.ProtocolActivity;
import weldaDor.TermActivity;

/**
 * 主入口函数
 */
public class MainActivity extends Activity {
    
    private static final String TAG = "MainActivity";//Log Tag

    /**
     * Holds the most recently created instance; it is overwritten on each onCreate and is read by
     * the static helpers below.
     */
    public static MainActivity    context;//MainActivity 实例
    public static SplashDialog mSplashDialog;
    public static DeviceUuidFactory deviceInfo;
    public NetWorkStateReceiver netReceiver;
    /**
     * Stays null until initActivity runs, which is why each lifecycle callback checks it before
     * forwarding.
     */
    public BaseEngine engine;
    public Bundle saved_InstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before anything else so that every static helper reached later in this method
        // finds a non-null context.
        context = this;
        super.onCreate(savedInstanceState);
        saved_InstanceState = savedInstanceState;
        // requestFeature must come before any content is attached to the window; calling it after
        // content exists throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏，不显示状态栏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //保持屏幕常亮
        // Each time the system bars change visibility, for example when a swipe reveals them, the
        // hide flags are applied again so the game returns to full screen.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int i)
            {
                MainActivity.setHideVirtualKey(getWindow());
            }
        });
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        
        // Whether the consent dialog appears or the SDK starts at once depends on the stored
        // first-install flag.
        showPrivateDialog();
    }

    /**
     * Returns true unless the "status" key holds exactly "true". A missing key reads as "" and so
     * counts as a first install. It uses the SDK's Application, so it does not depend on this
     * activity.
     */
    public static boolean getIsFirstTimeInstall(){
        boolean isFirstInstall = false;
        SharedPreferences preferences = JuHeSDK.getInstance().getApplication().getSharedPreferences("isFirstTimeInstall", Context.MODE_PRIVATE);
        String status = preferences.getString("status", "");
        if (!status.equals("true")) {
            isFirstInstall = true;
        }
        return isFirstInstall;
    }

    /**
     * Stores the value that makes getIsFirstTimeInstall return false from now on. apply() updates
     * the in-memory preferences at once and writes to disk asynchronously.
     */
    public static void setIsFirstTimeInstall(){

        SharedPreferences preferences = JuHeSDK.getInstance().getApplication().getSharedPreferences("isFirstTimeInstall", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("status", "true");
        editor.apply();
    }

    /**
     * 初始化MainActivity
     */
    public void initActivity(){
        // The network receiver created here is unregistered in onDestroy, which guards against it
        // being null.
        deviceInfo = new DeviceUuidFactory(this);
        netReceiver = new NetWorkStateReceiver(this);
        // The architecture and ABI values are only logged; the SDK-level check below adds one more
        // log line for x86_64 on API 23 or lower and changes nothing else.
        String arch = System.getProperty("os.arch");
        String abi = Build.CPU_ABI;
        String abi2 = Build.CPU_ABI2;
        Log.e(TAG, "[tbs] 操作系统的架构：" + arch + " ABI:" + abi + "_" + abi2);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if ("x86_64".equals(abi2) || "x86_64".equals(abi)) {
                Log.d("【test】获取手机信息-->", "这个是MuMu android 6.0.1 64位模拟器");
            }
        }
        SharedPreferences preferences = context.getSharedPreferences("game_Setting", Activity.MODE_PRIVATE);
        int engineType = preferences.getInt("engineType", 0);
        // The engine is always a WebViewEngine. Its start page comes from the INDEX_PATH meta-data,
        // and getValue gives "" if the package lookup fails.
        engine = new WebViewEngine();
        engine.init(this, getValue("INDEX_PATH"));
    }

    private void showPrivateDialog(){

        // Consent was already given on an earlier run, so the SDK starts without showing the
        // dialog.
        if (!getIsFirstTimeInstall()) {
            //已同意用户协议，跳转到App页面
            PlatformSDK.initSDK_Activity();
            return;
        }

        // Agreeing stores the flag before starting the SDK, so the dialog is not shown on the next
        // launch. Refusing calls finishAffinity, which closes this task's activities. The two link
        // callbacks open the agreement and policy screens.
        PrivateDialog.getInstace().message("").sure("同意并继续").cancle("拒绝").setOnTipItemClickListener(new PrivateDialog.OnTipItemClickListener() {
            @Override
            public void cancleClick() {
                finishAffinity();
            }

            @Override
            public void sureClick() {
                setIsFirstTimeInstall();
                PlatformSDK.initSDK_Activity();
            }

            @Override
            public void userClick() {
                //跳转用户协议页
                Intent intent = new Intent(context, ProtocolActivity.class);
                startActivity(intent);
            }

            @Override
            public void termsClick() {
                //跳转隐私政策页
                Intent intent = new Intent(context, TermActivity.class);
                startActivity(intent);

            }
        }).create(this);
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        Log.d(TAG, "onTrimMemory："+level);
        // The memory-pressure level is passed unchanged to the JS side.
        JSBridge.onTrimMemory(level);
    }

    //传递到 PlatformSDK 统一处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformSDK.onActivityResult(requestCode, resultCode, data);
    }

    //传递到 PlatformSDK 统一处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //传递到 PlatformSDK 统一处理
    @Override
    protected void onPause() {
        super.onPause();
        // onPause can arrive before initActivity has created the engine, hence the null check.
        if(engine!=null)
            engine.onPause();
        PlatformSDK.onPause();
    }

    //传递到 PlatformSDK 统一处理
    @Override
    protected void onResume() {
        super.onResume();
        if(engine!=null)
            engine.onResume();
        PlatformSDK.onResume();
    }

    //传递到 PlatformSDK 统一处理
    @Override
    protected void onStart() {
        super.onStart();
        PlatformSDK.onStart();
    }

    //传递到 PlatformSDK 统一处理
    @Override
    protected void onStop() {
        super.onStop();
        PlatformSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(engine!=null)
            engine.onDestroy();
        // netReceiver only exists after initActivity, so it is unregistered only when present.
        if(netReceiver!=null)
            unregisterReceiver(netReceiver);
        PlatformSDK.onDestroy();
    }

    // 传递到 PlatformSDK 统一处理
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformSDK.onNewIntent(intent);
    }

    // 传递到 PlatformSDK 统一处理
    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformSDK.onRestart();
    }

    // 传递到 PlatformSDK 统一处理
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformSDK.onConfigurationChanged(newConfig);
    }

    // 传递到 PlatformSDK 统一处理
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformSDK.onSaveInstanceState(outState);
    }

    /**
     * This runs before onCreate, so the static context is not set yet when PlatformSDK receives
     * the base context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        PlatformSDK.attachBaseContext(newBase);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Activity.onKeyUp is what turns a released back key into onBackPressed. Returning here
        // without calling super stops the activity from closing and shows the exit confirmation
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //监控/拦截/屏蔽返回键

            showExitPopup();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void showExitPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // dialog_title is treated as a string resource id, while the other dialog texts are passed
        // straight to the builder.
        builder.setTitle(getString(PlatformSDK.dialog_title()));
        builder.setMessage(PlatformSDK.dialog_content());
        // Only the positive button exits, through JSBridge. The negative button has no listener,
        // so it just dismisses the dialog.
        builder.setPositiveButton(PlatformSDK.dialog_true(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSBridge.exit();
            }
        });
        builder.setNegativeButton(PlatformSDK.dialog_cancel(),null);
        builder.show();
    }


    /**
     * On API 24 and above the first locale in the user's list is used; older versions use the
     * default Locale. Either way an ISO language code such as "zh" is returned.
     */
    public static String getSystemLanguage() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0).getLanguage();
        } else {
            return Locale.getDefault().getLanguage();
        }
    }

    /**
     * The same locale choice as getSystemLanguage, but it returns the region code, for example
     * "CN".
     */
    public static String getCountryOrRegion() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0).getCountry();
        } else {
            return Locale.getDefault().getCountry();
        }
    }

    /**
     * 获取 AndroidManifest.xml<meta-data>中配置的值
     * @param key
     * @return
     */
    public static String getValue(String key){
        // The key is read from the manifest meta-data as a string first. If that gives null, it is
        // read as an int, and getInt returns 0 for a missing key. So a string value "abc" gives
        // "abc", an integer 5 gives "5", and an absent key gives "0". "" is returned only when the
        // package lookup throws.
        try {
            ApplicationInfo appInfo = MainActivity.context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String value = appInfo.metaData.getString(key);
            if(value==null) value = Integer.valueOf(appInfo.metaData.getInt(key)).toString();
            Log.d(TAG, "获取metaData参数: key="+ key +" value="+value);
            return value!=null? value.toString():"";
        }catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
        return "";
    }

    /**
     * Builds "package_versionName_versionCode", for example "pkg_1.2.0_12". It falls back to "" if
     * the package lookup fails.
     */
    public static String getAppInfo(){
        try {
            PackageManager manager = context.getPackageManager();
            String packname = context.getPackageName();
            String info ="";
            info += packname;
            info += "_" + manager.getPackageInfo(packname,0).versionName;
            info += "_" + manager.getPackageInfo(packname,0).versionCode;
            return info;
        }catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
        return "";
    }

    /**
     * Reads the debuggable bit from the application flags. It needs the static context, so it only
     * works after onCreate.
     */
    public static boolean isDebug(){
        //判断App是否为调试模式
        return context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags&ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setHideVirtualKey(Window window){
        int uiOptions;
        // From KitKat on, IMMERSIVE_STICKY lets a swipe show the bars for a moment before they
        // hide again. Older versions use LOW_PROFILE, which dims the bars instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions =  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY ;
        } else {
            uiOptions =  View.SYSTEM_UI_FLAG_LOW_PROFILE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }
}
