/*
 * Tests the game's MainActivity end to end under Robolectric, talking to it as the web page would.
 * Commands go in through JSBridge.dispatchMessage, and answers come back as JS strings that the Js
 * shadow appends to Js.LOG, where ans finds and parses them. A local JuHeServer on port 18765
 * answers the SDK's HTTP calls. settle waits for both the main looper and the app's worker
 * threads. The shared state is Js.LOG, Js.last and Js.debugging, reset in setUp, together with the
 * "isFirstTimeInstall" preference whose "status" of "true" marks consent as given. Tests that
 * change static SDK state restore it in finally blocks.
 */
package game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrodex.juhe.sdk.JuHeSDK;
import com.galrodex.juhe.sdk.PayResult;
import com.galrodex.juhe.sdk.utils.JuHeCoreConfig;
import com.ldd.mgj.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.JuHeServer;
import weldaDor.ProtocolActivity;
import weldaDor.TermActivity;
import x5.WebViewEngine;

/**
 * Runs with the Js shadow in place of the standard WebView shadow, so every web view the activity
 * makes is recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.Js.class)
public class MainActivityTest {

    /** Records every URL and every JS a web view is given. */
    @Implements(WebView.class)
    public static class Js extends ShadowWebView {
        /**
         * Every URL and every "javascript:" string loaded, in order, across all web views in the
         * test.
         */
        static final List<String> LOG = new ArrayList<>();
        /**
         * The shadow of the web view that loaded last, used to reach its client, bridge and reload
         * count.
         */
        static Js last;
        /**
         * null means the activity never called setWebContentsDebuggingEnabled; otherwise it holds
         * the last value passed.
         */
        static Boolean debugging;
        /**
         * The real WebView behind this shadow, passed to client callbacks that expect the view
         * itself.
         */
        @RealObject WebView real;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) {
            debugging = on;
        }

        @Override
        @Implementation
        protected void loadUrl(String url) {
            // The stock shadow's bookkeeping still runs, so getLastLoadedUrl and similar calls
            // keep working.
            super.loadUrl(url);
            LOG.add(url);
            last = this;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller of the most recent start, used to pause, stop, restart and resume that
     * screen.
     */
    private ActivityController<MainActivity> ctl;

    @Before
    public void setUp() {
        JuHeServer.start(18765);
        Js.LOG.clear();
        Js.debugging = null;
    }

    private MainActivity start(boolean agreed) throws Exception {
        // Writing the consent flag and committing it before the build makes the activity skip the
        // consent dialog and start the SDK and engine at once.
        if (agreed) app.getSharedPreferences("isFirstTimeInstall", 0).edit().putString("status", "true").commit();
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return ctl.get();
    }

    /** Runs the main looper until it and the app's worker threads (HTTP to the server) are quiet. */
    private static void settle() throws InterruptedException {
        // Gives up after 10 s of real time. A round idles the looper, sleeps 20 ms and needs two
        // quiet rounds in a row.
        long end = System.currentTimeMillis() + 10_000;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            // Unnamed java.lang.Thread objects get names like "Thread-3". Any such live thread,
            // such as an HTTP request, keeps the round busy.
            for (Thread t : Thread.getAllStackTraces().keySet()) busy |= t.isAlive() && t.getName().matches("Thread-\\d+");
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private static void idleFor(long ms) throws InterruptedException {
        // Only the looper clock moves, not the real clock, so delays the app measures with
        // System.currentTimeMillis are not advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    private static void send(int cmd, String json) throws InterruptedException {
        JSBridge.dispatchMessage(cmd, json);
        settle();
    }

    /** The last answer the page got for cmd, or null. */
    private static JSONObject ans(int cmd) throws Exception {
        // Answers are JS calls of the form PlatformJava.onPlatformBackEvent(cmd,'json'). LOG is
        // scanned from the newest entry, so the latest answer wins.
        String p = "PlatformJava.onPlatformBackEvent(" + cmd + ",'";
        for (int i = Js.LOG.size() - 1; i >= 0; i--) {
            String s = Js.LOG.get(i);
            int k = s.indexOf(p);
            // Cuts from after the opening quote up to the last two characters, "')", then replaces
            // each backslash-escaped character with the character itself. For example, '{\"a\":1}'
            // becomes {"a":1}.
            if (k >= 0) return new JSONObject(s.substring(k + p.length(), s.length() - 2).replaceAll("\\\\(.)", "$1"));
        }
        return null;
    }

    private static boolean ran(String js) {
        // Matches only an exact loadUrl of "javascript:" plus the given script.
        return Js.LOG.contains("javascript:" + js);
    }

    private static int logs(String part) {
        int n = 0;
        // Counts only "request url" log lines containing the part, so an API request can be
        // counted per endpoint.
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) if (l.msg.startsWith("request url") && l.msg.contains(part)) n++;
        return n;
    }

    private static void click(Dialog d, int id) throws InterruptedException {
        d.findViewById(id).performClick();
        settle();
    }

    @Test
    public void firstStartAsksConsentThenStartsSdkAndEngine() throws Exception {
        MainActivity a = start(false);
        assertTrue(MainActivity.mSplashDialog.isShowing());
        // On a first start the consent dialog is the latest one. Declining finishes the activity
        // before any engine is made.
        click(ShadowDialog.getLatestDialog(), R.id.btn_cancle);
        assertTrue(a.isFinishing());
        assertNull(a.engine);

        // The stored flag is still unset, so a second build asks again. Nothing is loaded into a
        // web view before consent is given.
        a = start(false);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing() && !(consent instanceof SplashDialog));
        assertTrue(Js.LOG.isEmpty());
        click(consent, R.id.btn_sure);
        assertFalse(consent.isShowing());
        assertEquals("true", app.getSharedPreferences("isFirstTimeInstall", 0).getString("status", ""));
        assertSame(a, JuHeSDK.getInstance().getContext());
        assertEquals(1, logs("api/sdk/init"));
        assertTrue(a.engine instanceof WebViewEngine);
        // The first URL loaded after consent is the local game page with a numeric ver query
        // parameter.
        assertTrue(Js.LOG.get(0), Js.LOG.get(0).matches("http://127\\.0\\.0\\.1:18080/index\\.html\\?ver=\\d+"));
        // The page reaches Java through an interface registered under the name js2java, and it
        // must be a JSBridge.
        assertTrue(Js.last.getJavascriptInterface("js2java") instanceof JSBridge);

        // Now that the flag is stored, a new start goes straight to the splash dialog and makes
        // the engine at once.
        a = start(false);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog);
        assertNotNull(a.engine);
    }

    @Test
    public void engineKeepsOtherSitesOutOfTheBridgeAndRetriesAFailedPageLater() throws Exception {
        start(true);
        // The engine must explicitly turn web content debugging off, not just leave it unset.
        assertEquals(Boolean.FALSE, Js.debugging);
        android.webkit.WebViewClient client = Js.last.getWebViewClient();
        Js.LOG.clear();
        // A page on the game's own host is handled by loading it in the same view and returning
        // true.
        assertTrue(client.shouldOverrideUrlLoading(Js.last.real, "http://127.0.0.1:18080/level2.html"));
        assertEquals(List.of("http://127.0.0.1:18080/level2.html"), Js.LOG);
        // Any other site also returns true but is not loaded in the view. It is handed to another
        // activity with the URL as intent data, so it never gets access to the bridge.
        assertTrue(client.shouldOverrideUrlLoading(Js.last.real, "https://example.com/"));
        assertEquals(1, Js.LOG.size());
        assertEquals("https://example.com/", shadowOf(app).getNextStartedActivity().getDataString());

        // After a load error the view is not reloaded at once. A reload happens only once 3000 ms
        // of looper time have passed.
        client.onReceivedError(Js.last.real, -2, "net::ERR_INTERNET_DISCONNECTED", Js.LOG.get(0));
        assertEquals(0, Js.last.getReloadInvocations());
        idleFor(3000);
        assertEquals(1, Js.last.getReloadInvocations());
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        // Each row holds the link view id, the page activity, its expected title text and the HTML
        // file name on the local host.
        Object[][] pages = {{R.id.tv_user, ProtocolActivity.class, "用户服务协议", "agreement"},
                {R.id.tv_terms, TermActivity.class, "隐私政策", "privacy"}};
        start(false);
        Dialog consent = ShadowDialog.getLatestDialog();
        for (Object[] p : pages) {
            click(consent, (Integer) p[0]);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) p[1]).getName(), started.getComponent().getClassName());
            // The page is built from the started intent itself, so any extras the link put on it
            // reach the page.
            android.app.Activity page = Robolectric.buildActivity(((Class<?>) p[1]).asSubclass(android.app.Activity.class), started).setup().get();
            assertEquals(p[2], ((TextView) page.findViewById(R.id.title)).getText().toString());
            // wv_protol must be a WebView, since the cast would fail otherwise, and it must load
            // the local page with a ver parameter.
            String url = shadowOf((WebView) page.findViewById(R.id.wv_protol)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://127.0.0.1:18080/" + p[3] + ".html?ver="));
            page.findViewById(R.id.back_img).performClick();
            assertTrue(page.isFinishing());
        }
        // The consent dialog stays open while the linked pages are opened and closed.
        assertTrue(consent.isShowing());
    }

    @Test
    public void initAnswersDeviceAndAppFieldsAndOtherQueries() throws Exception {
        MainActivity a = start(true);
        send(Command.CMD_Init, "");
        JSONObject init = ans(Command.CMD_Init);
        // dev_id must be the same UUID MainActivity.deviceInfo holds, in its string form.
        assertEquals(MainActivity.deviceInfo.getDeviceUuid().toString(), init.getString("dev_id"));
        assertEquals(12, init.getInt("channel_id"));
        assertEquals("蘑菇酱", init.getString("appName"));
        assertEquals("1001", init.getString("appID"));
        assertEquals("xiaomi", init.getString("channel"));
        assertEquals(0, init.getInt("engineType"));

        // The engine type set on JSBridge is what the next init answer reports.
        JSBridge.setEngineType(2);
        send(Command.CMD_Init, "");
        assertEquals(2, ans(Command.CMD_Init).getInt("engineType"));

        // The storage path answered to the page is the app's files directory.
        send(Command.CMD_Get_Share_StoragePath, "");
        assertEquals(a.getFilesDir().toString(), ans(Command.CMD_Get_Share_StoragePath).getString("path"));

        // The payload's content field is what ends up as the clipboard's first item.
        send(Command.CMD_CopyToClipboard, "{\"content\":\"invite 123\"}");
        ClipboardManager cm = (ClipboardManager) app.getSystemService(ClipboardManager.class);
        assertEquals("invite 123", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void splashHidesAfterThreeSecondsAndRestartShowsItAgain() throws Exception {
        start(true);
        SplashDialog splash = MainActivity.mSplashDialog;
        // The hide command does not close the splash dialog at once.
        send(Command.CMD_HideBackground, "");
        assertTrue(splash.isShowing());
        // 2900 ms of looper time alone leave the splash dialog showing.
        idleFor(2900);
        assertTrue(splash.isShowing());
        Thread.sleep(3000); // SplashDialog measures its 3 s with System.currentTimeMillis, the real clock here
        idleFor(3600);
        assertFalse(splash.isShowing());

        // Restart brings the splash dialog back and tells the page to reload itself.
        send(Command.CMD_Restart, "");
        assertTrue(splash.isShowing());
        assertTrue(ran("window.location.reload();"));
    }

    @Test
    public void loginPayLogoutAndRoleDataGoThroughSdkAndServer() throws Exception {
        start(true);
        // A non-silent login must answer with errorCode 0 and a non-empty token and user id.
        send(Command.CMD_Login, "{\"silent\":false}");
        JSONObject login = ans(Command.CMD_Login);
        assertEquals(0, login.getInt("errorCode"));
        assertFalse(login.getString("token").isEmpty());
        assertFalse(login.getString("userId").isEmpty());

        send(Command.CMD_Pay, "{\"productId\":\"1\",\"price\":\"6\",\"buyNum\":1,\"roleId\":\"1\",\"serverId\":\"1\"}");
        // Exactly one create-order request is sent per pay command.
        assertEquals(1, logs("api/sdk/create-order"));
        // With the stub's default pay result code the pay answer is errorCode 11, and no
        // pay-success answer is sent.
        assertEquals(11, ans(Command.CMD_Pay).getInt("errorCode"));
        assertNull(ans(Command.CMD_Pay_Success));

        send(Command.CMD_Logout, "");
        assertEquals(0, ans(Command.CMD_Logout).getInt("errorCode"));

        String role = "{\"roleID\":\"7\",\"roleName\":\"hero\",\"serverID\":1,\"serverName\":\"S1\",\"roleLevel\":\"3\",\"vip\":0,\"dataType\":\"report\"}";
        // Six role commands each send one role-info request.
        for (int cmd : new int[] {204, 207, 208, 701, 702, 703}) send(cmd, role);
        assertEquals(6, logs("api/sdk/role-info"));
        StringBuilder sent = new StringBuilder();
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) if (l.msg.startsWith("reqString")) sent.append(l.msg);
        // Every one of these data types must appear in the logged request bodies, with role_id
        // immediately after data_type.
        for (String type : new String[] {"enter", "levelup", "create", "report"}) {
            assertTrue(type, sent.toString().contains("\"data_type\":\"" + type + "\",\"role_id\":\"7\""));
        }
    }

    @Test
    public void paidOrderIsAnsweredAndReportedAndFailedLoginOrAmountAnswerFailure() throws Exception {
        // The same mutable metadata that onAppCreate reads, so MIPAY_TYPE can be switched for a
        // single pay.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // With type Money and a price of 1.5, the pay must fail with errorCode 11.
        meta.putString("MIPAY_TYPE", "Money");
        try {
            JuHeSDK.getInstance().onAppCreate(app);
            // The SDK is reloaded with the changed metadata before the activity starts, so this
            // start's pay uses Money.
            start(true);
            send(Command.CMD_Pay, "{\"productId\":\"1\",\"price\":\"1.5\",\"buyNum\":1,\"roleId\":\"1\",\"serverId\":\"1\"}");
        } finally {
            // Restored to Point and reloaded even if the pay throws, because the SDK is shared by
            // later starts and tests.
            meta.putString("MIPAY_TYPE", "Point");
            JuHeSDK.getInstance().onAppCreate(app);
        }
        assertEquals(11, ans(Command.CMD_Pay).getInt("errorCode"));

        start(true);
        // Result code 0 makes the stub accept the payment. The code is reset to -18004 afterwards
        // so the default cancel path comes back.
        MiCommplatform.getInstance().setPayResultCode(0);
        try {
            send(Command.CMD_Pay, "{\"productId\":\"1\",\"price\":\"6\",\"buyNum\":1,\"roleId\":\"1\",\"serverId\":\"1\"}");
        } finally {
            MiCommplatform.getInstance().setPayResultCode(-18004);
        }
        assertEquals(0, ans(Command.CMD_Pay_Success).getInt("errorCode"));
        String order = PayResult.getInstance().getOrderId();
        assertFalse(order.isEmpty());
        boolean reported = false;
        // A successful pay must log a delivery report for the same order id, with delivery=true.
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) reported |= l.msg.startsWith("miReportOrder: cpOrderId=" + order + ", delivery=true");
        assertTrue(reported);

        String host = JuHeCoreConfig.HostUrl;
        // Port 9 on the local machine replaces the server for this login, which the page must see
        // as errorCode 5.
        JuHeCoreConfig.HostUrl = "http://127.0.0.1:9/";
        try {
            send(Command.CMD_Login, "{\"silent\":false}");
        } finally {
            JuHeCoreConfig.HostUrl = host;
        }
        assertEquals(5, ans(Command.CMD_Login).getInt("errorCode"));
    }

    @Test
    public void shareFailsWithoutAppOrContentAndSucceedsAfterBackgroundAndBack() throws Exception {
        start(true);
        String hi = "{\"type\":0,\"content\":\"hi\",\"shareTo\":\"wx\"}";
        // Sharing to a target whose app is not installed shows a toast and answers -1.
        send(Command.CMD_Share, hi);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, ans(Command.CMD_Share).getInt("errorCode"));

        // Installing a package under that name is enough for the app to treat the target as
        // installed.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        Js.LOG.clear();
        // Empty content is refused with its own toast even when the target app is present.
        send(Command.CMD_Share, "{\"type\":0,\"content\":\"\",\"shareTo\":\"wx\"}");
        assertEquals("分享内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, ans(Command.CMD_Share).getInt("errorCode"));

        java.io.File png = new java.io.File(app.getFilesDir(), "a.png");
        assertTrue(png.createNewFile());
        String image = "{\"type\":1,\"shareTo\":\"wx\",\"content\":\"";
        // A missing image file, plain text and an existing image. The last two fail only because
        // checkActivities makes the start fail.
        String[] failing = {image + "/no/such.png\"}", hi, image + png + "\"}"};
        for (String bad : failing) {
            // hi is the same String object in the array, so == picks it out. checkActivities(true)
            // makes a start that no installed activity resolves fail, and the share then answers
            // -1 with nothing started.
            shadowOf(app).checkActivities(bad == hi || bad.contains(png.toString())); // no app takes the chooser
            Js.LOG.clear();
            send(Command.CMD_Share, bad);
            assertEquals(bad, -1, ans(Command.CMD_Share).getInt("errorCode"));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        shadowOf(app).checkActivities(false);

        Js.LOG.clear();
        // With no shareTo the chooser wraps an intent without a package or component. The answer
        // arrives only when the screen comes back to the front.
        send(Command.CMD_Share, "{\"type\":0,\"content\":\"hi\"}"); // no named app: the chooser offers every app
        Intent any = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(any.getPackage());
        assertNull(any.getComponent());
        // The screen goes to the background and then returns, which is what should trigger the
        // share answer.
        ctl.pause().stop();
        ctl.restart().resume();
        settle();
        // Exactly one command-404 answer is sent after coming back, so returning to the front does
        // not answer twice.
        assertEquals(1, Js.LOG.stream().filter(js -> js.contains("onPlatformBackEvent(404,")).count());
        assertEquals(0, ans(Command.CMD_Share).getInt("errorCode"));

        Js.LOG.clear();
        // Sharing to the now-installed target sends a chooser whose inner intent names the
        // target's ShareImgUI component and carries the text.
        send(Command.CMD_Share, hi);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", target.getComponent().getClassName());
        assertEquals("hi", target.getStringExtra(Intent.EXTRA_TEXT));
        // No answer is sent while the chooser is in front.
        assertNull(ans(Command.CMD_Share));
        ctl.pause().stop();
        settle();
        // Stopping alone still sends nothing; only the following resume produces the answer with
        // errorCode 0 and a non-negative time.
        assertNull(ans(Command.CMD_Share));
        ctl.restart().resume();
        settle();
        JSONObject ok = ans(Command.CMD_Share);
        assertEquals(0, ok.getInt("errorCode"));
        assertTrue(ok.getLong("time") >= 0);
    }

    /** Thrown instead of ending the test JVM. */
    static class Exit extends SecurityException {
    }

    @Test
    public void exitGoesThroughTheChannel() throws Exception {
        start(true);
        SecurityManager old = System.getSecurityManager();
        // Every permission is allowed in both overloads. Status 0 becomes Exit and any other
        // status becomes a plain SecurityException, which is rethrown.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
            // Only exit(0) counts as the expected exit.
            @Override public void checkExit(int status) { if (status == 0) throw new Exit(); throw new SecurityException("exit " + status); }
        });
        boolean exited = false;
        try {
            send(Command.CMD_Exit, "");
        } catch (Throwable t) {
            // The Exit can arrive wrapped by the looper or by the bridge, so every cause in the
            // chain is checked.
            for (Throwable c = t; c != null; c = c.getCause()) exited |= c instanceof Exit;
            if (!exited) throw t;
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue("the channel's exit answer (10001) must end the process", exited);
    }

    @Test
    public void networkAfterInitOnlyAndMemoryWarningFromCritical() throws Exception {
        MainActivity a = start(true);
        // Resets the bridge's private static init flag, so network changes are seen before any
        // CMD_Init.
        Field isinit = JSBridge.class.getDeclaredField("isinit");
        isinit.setAccessible(true);
        isinit.set(null, false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // A null active network means disconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // Before CMD_Init, a connectivity broadcast produces no network answer.
        assertNull(ans(Command.CMD_Netwrok));
        send(Command.CMD_Init, "");
        // After init, the same broadcast answers with connected set to false.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        JSONObject net = ans(Command.CMD_Netwrok);
        assertFalse(net.getBoolean("connected"));

        // Running-low trimming sends nothing to the page.
        a.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertNull(ans(Command.CMD_Mem_Warning));
        // Critical trimming answers with level 15, the value of TRIM_MEMORY_RUNNING_CRITICAL.
        a.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(15, ans(Command.CMD_Mem_Warning).getInt("level"));
    }

    @Test
    public void backKeyAsksBeforeLeaving() throws Exception {
        MainActivity a = start(true);
        // Hides the splash dialog first, so the back key reaches the activity itself.
        send(Command.CMD_HideBackground, "");
        Thread.sleep(3000);
        idleFor(3600);
        assertFalse(MainActivity.mSplashDialog.isShowing());
        // Each back press shows the title dialog. The first round takes the negative button, the
        // second the positive one.
        for (int i = 0; i < 2; i++) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            settle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(d.isShowing());
            assertEquals("提示", shadowOf(d).getTitle().toString());
            // Neither button finishes the activity.
            d.getButton(i == 0 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            assertFalse(d.isShowing());
            assertFalse(a.isFinishing());
            // Only the positive answer kills the process, which shows the app leaves by killing
            // its process, not by finishing the screen.
            assertEquals(i == 1, ShadowProcess.wasKilled(Process.myPid()));
        }
    }
}
