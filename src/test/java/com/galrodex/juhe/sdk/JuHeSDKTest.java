/*
 * Tests the SDK layer by building the demo MainActivity and clicking its views, while a local
 * JuHeServer on port 18765 answers the HTTP calls. Each test calls start, which builds the screen
 * and waits for the init request's "result :" log line. start then installs recorder, which
 * appends every listener result to ev and every auth token to auths. Because the listener is set
 * only after init, the init result is not in ev. settle is the only way the tests wait for worker
 * threads. Static SDK state such as metadata, HostUrl and the stub's pay result code is restored
 * in finally blocks so later tests see the defaults.
 */
package com.galrodex.juhe.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.galrodex.juhe.sdk.callback.JuHeRequestCallback;
import com.galrodex.juhe.sdk.plugin.JuHePay;
import com.galrodex.juhe.sdk.plugin.JuHeUser;
import com.galrodex.juhe.sdk.utils.JuHeCoreConfig;
import com.galrodex.juhe.sdk.verify.UToken;
import com.galrodex.juhe.sdk.webapi.DodHttpConnection;
import com.galrodex.juhe.sdk.webapi.JuHeWebApiImpl;
import com.ldd.mgj.R;
import com.norretia.sdk.MainActivity;
import com.norretia.sdk.XiaoMiPay;
import com.norretia.sdk.XiaoMiSpecial;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.JuHeServer;

/** The channel SDK's jobs, driven through the demo screen com.norretia.sdk.MainActivity and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class JuHeSDKTest {
    /** What the SDK reported, in order: "code:msg", "login:json", "auth:userId:token". */
    private final List<String> ev = new ArrayList<>();
    /**
     * Each UToken passed to onAuthResult, kept so that user ids and tokens can be compared across
     * logins.
     */
    private final List<UToken> auths = new ArrayList<>();
    /**
     * Records only results, logins and auths. Init, switch, logout and pay callbacks are ignored,
     * so logout shows up only through its onResult code.
     */
    private final IJuHeSDKListener recorder = new IJuHeSDKListener() {
        @Override public void onResult(int code, String msg) { ev.add(code + ":" + msg); }
        @Override public void onLoginResult(String json) { ev.add("login:" + json); }
        @Override public void onInitResult(InitResult r) { }
        @Override public void onSwitchAccount() { }
        @Override public void onSwitchAccount(String json) { }
        @Override public void onLogout() { }
        @Override public void onAuthResult(UToken t) {
            auths.add(t);
            ev.add("auth:" + t.getChannelUserId() + ":" + t.getToken());
        }
        @Override public void onPayResult(PayResult r) { }
    };
    private Activity act;

    @Before
    public void server() {
        JuHeServer.start(18765);
    }

    /** Builds the demo screen (init + onCreate), waits for its init request, then records results. */
    private void start() throws Exception {
        // setup runs onCreate and the rest of the start-up lifecycle, which is when the demo
        // screen sends its init request.
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends once a "result :" line has been logged and the looper has stayed quiet.
        settle(() -> logged("result :"));
        // Set after init on purpose, so ev starts empty in every test.
        JuHeSDK.getInstance().setSDKListener(recorder);
    }

    private void click(int id) {
        act.findViewById(id).performClick();
    }

    /** Idles the main looper and lets the worker threads run until done and quiet (at most ~5 s). */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // A round idles the looper, sleeps 50 ms and counts quiet checks. The loop ends once three
        // quiet rounds have passed and done holds, or after 100 rounds, roughly 5 s, whichever
        // comes first. A timeout does not fail anything, so the assertions afterwards report what
        // was missing.
        for (int quiet = 0, i = 0; (quiet < 3 || !done.getAsBoolean()) && i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    private static boolean logged(String text) {
        // Log items with a null message are skipped instead of causing a NullPointerException.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
    }

    private static Object field(Object o, String name) throws Exception {
        // Only looks at fields declared on the object's own class, not inherited ones. A name that
        // does not exist throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void initMakesPluginsAndAMissingPluginClassReportsCode2() throws Exception {
        // Clears both plugins and signals user consent to the MiCommplatform stub before start, so
        // the plugin checks below reflect what start's init created.
        JuHeUser.getInstance().setPlugin(null);
        JuHePay.getInstance().setPlugin(null);
        MiCommplatform.getInstance().onUserAgreed(null);
        start();
        assertTrue(logged("初始化成功"));
        assertTrue(JuHeUser.getInstance().isSupport("exit"));
        assertTrue(field(JuHePay.getInstance(), "plugin") instanceof XiaoMiPay);
        assertTrue(field(JuHeSDK.getInstance(), "special") instanceof XiaoMiSpecial);
        assertSame(act, field(MiCommplatform.getInstance(), "activity"));
        // A second onCreate after the listener is set is what puts the single "1:init success"
        // into ev.
        JuHeSDK.getInstance().onCreate();
        assertEquals(List.of("1:init success"), ev);

        Application app = RuntimeEnvironment.getApplication();
        // The mutable package info is the same metadata object that onAppCreate reads, so changing
        // it here changes the SDK params on the next reload.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String pay = meta.getString("JUHE_PAY"), missing = "com.norretia.sdk.NoSuchPay";
        try {
            // Points JUHE_PAY at a class that does not exist. After onAppCreate reloads the
            // params, onCreate must report code 2 naming that class.
            meta.putString("JUHE_PAY", missing);
            JuHeSDK.getInstance().onAppCreate(app);
            assertEquals(missing, JuHeSDK.getInstance().getSDKParams().getString("JUHE_PAY"));
            ev.clear();
            JuHeSDK.getInstance().onCreate();
            assertEquals(1, ev.size());
            assertTrue(ev.get(0), ev.get(0).startsWith("2:") && ev.get(0).contains(missing));
        } finally {
            // Restores the metadata and reloads it even if an assertion fails, because the SDK
            // instance is a singleton shared by later tests.
            meta.putString("JUHE_PAY", pay);
            JuHeSDK.getInstance().onAppCreate(app);
        }
        assertEquals(pay, JuHeSDK.getInstance().getSDKParams().getString("JUHE_PAY"));

        List<String> init = new ArrayList<>();
        // The result list is checked with no settle in between, so this callback must have run
        // before initJeHeConfig returned.
        new JuHeWebApiImpl().initJeHeConfig(null, new JuHeRequestCallback() {
            @Override public void onSuccess(JSONObject result) { init.add(result.toString()); }
            @Override public void onFail(int code) { init.add("fail " + code); }
            @Override public void onFail(String msg) { init.add("fail " + msg); }
        });
        assertEquals(List.of("{\"ret\":0}"), init);
    }

    @Test
    public void loginIsCheckedByTheServer() throws Exception {
        start();
        // The dimen id is what find-by-id resolves for the demo's login view. A click produces a
        // login JSON, a code-4 result and an auth.
        click(R.dimen.abc_action_button_min_width_overflow_material);
        settle(() -> ev.size() >= 3);
        assertEquals(3, ev.size());
        assertTrue(ev.get(0), ev.get(0).startsWith("login:") && ev.get(0).contains("\"uid\""));
        // substring(6) drops the 6-character "login:" prefix, so the code-4 message must be the
        // exact login JSON.
        assertEquals("4:" + ev.get(0).substring(6), ev.get(1));
        assertTrue(ev.get(2).startsWith("auth:"));
        UToken first = auths.get(0);
        assertFalse(TextUtils.isEmpty(first.getToken()));
        assertFalse(TextUtils.isEmpty(first.getChannelUserId()));

        // A second login must keep the same channel user id but return a new token, which shows
        // the server issues a fresh token on each login.
        ev.clear();
        click(R.dimen.abc_action_button_min_width_overflow_material);
        settle(() -> ev.size() >= 3);
        assertEquals(3, ev.size());
        assertEquals(2, auths.size());
        assertEquals(first.getChannelUserId(), auths.get(1).getChannelUserId());
        assertNotEquals(first.getToken(), auths.get(1).getToken());
    }

    @Test
    public void loginFailsOnServerErrorAndWithoutServer() throws Exception {
        start();
        // Feeding "{}" directly skips the channel login. The server then rejects the empty login,
        // so code 4 is followed by a code-5 result and no auth.
        JuHeSDK.getInstance().onLoginResult("{}");
        settle(() -> ev.size() >= 3);
        assertEquals(List.of("login:{}", "4:{}"), ev.subList(0, 2));
        assertTrue(ev.get(2), ev.get(2).startsWith("5:"));
        assertEquals(3, ev.size());

        String host = JuHeCoreConfig.HostUrl;
        ev.clear();
        try {
            // Points the SDK at port 9 on the local machine. The login still succeeds on the
            // channel side (code 4) but the server check ends in code 5.
            JuHeCoreConfig.HostUrl = "http://127.0.0.1:9/";
            click(R.dimen.abc_action_button_min_width_overflow_material);
            settle(() -> ev.size() >= 3);
        } finally {
            // HostUrl is a static field, so it is restored in finally to keep other tests on the
            // real server.
            JuHeCoreConfig.HostUrl = host;
        }
        assertEquals(3, ev.size());
        assertTrue(ev.get(1).startsWith("4:"));
        assertTrue(ev.get(2), ev.get(2).startsWith("5:"));
        assertTrue(auths.isEmpty());
    }

    @Test
    public void payCreatesAnOrderThenMiAnswersAndPaidOrderIsReported() throws Exception {
        start();
        // Clearing the order id makes the non-empty id read afterwards come from this test's
        // create-order request.
        PayResult.getInstance().setOrderId(null);
        try {
            click(R.dimen.abc_alert_dialog_button_bar_height);
            settle(() -> !ev.isEmpty());
            String first = PayResult.getInstance().getOrderId();
            assertFalse(TextUtils.isEmpty(first));
            // With the stub's default result code the payment ends as a cancel, reported as code
            // 11.
            assertEquals(List.of("11:pay fail. MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL"), ev);

            // Result code 0 makes the stub report success, which gives code 10. Each pay creates a
            // new order, so the two ids differ.
            MiCommplatform.getInstance().setPayResultCode(0);
            ev.clear();
            click(R.dimen.abc_alert_dialog_button_bar_height);
            settle(() -> !ev.isEmpty());
            assertEquals(List.of("10:{\"success\":\"0\"}"), ev);
            String second = PayResult.getInstance().getOrderId();
            assertFalse(TextUtils.isEmpty(second));
            assertNotEquals(first, second);

            // Asks the special-function hook to report pay info. The log must name the latest
            // order id followed by a comma, so a longer id with the same prefix does not match.
            JuHeSDK.getInstance().callSpecailFunc("PayInfo");
            assertTrue(logged("miReportOrder: cpOrderId=" + second + ","));
        } finally {
            // -18004 is restored as the stub's default so other tests see the cancel path again.
            MiCommplatform.getInstance().setPayResultCode(-18004);
        }
    }

    @Test
    public void roleDataReachesMiAndTheServer() throws Exception {
        start();
        // Clears the init request's "result :" line, so the wait below only ends on the role-data
        // request's answer.
        ShadowLog.clear();
        click(R.dimen.abc_action_bar_subtitle_bottom_margin_material);
        settle(() -> logged("result :"));
        assertTrue(logged("submitExtendData  TYPE_ENTER_GAME"));
        assertTrue(logged("api/sdk/role-info"));
        assertTrue(logged("result :{\"ret\":0}"));
    }

    @Test
    public void logoutReportsCode8() throws Exception {
        start();
        click(R.dimen.abc_action_bar_overflow_padding_start_material);
        settle(() -> !ev.isEmpty());
        assertEquals(List.of("8:"), ev);
    }

    @Test
    public void exitEndsTheProcess() throws Exception {
        start();
        assertTrue(JuHeUser.getInstance().isSupport("exit"));
        // An array so the anonymous manager can write the exit status it saw; -1 means no exit was
        // attempted.
        int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        // Allows every permission and traps exit by recording its code and throwing. The previous
        // manager is put back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit(" + code + ") trapped");
            }
        });
        try {
            click(R.dimen.abc_action_bar_subtitle_top_margin_material);
            // The exception thrown by checkExit escapes from the looper through settle and is
            // caught below; status then holds the code the app passed to exit.
            settle(() -> status[0] != -1);
        } catch (SecurityException e) {
            // the trapped System.exit, thrown out of the main looper
        } finally {
            System.setSecurityManager(old);
        }
        assertEquals(0, status[0]);
    }

    @Test
    public void requestSignatureIsMd5OfBodyTimestampAndAppKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String key = JuHeSDK.getInstance().getAppKey();
        // The key the SDK signs with must equal the JUHE_APP_KEY metadata value.
        assertEquals(app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("JUHE_APP_KEY"), key);
        String body = "{\"uid\":\"玩家 1\"}";
        // getPostUrlString adds timestamp and signature query parameters to the URL. The body
        // contains non-ASCII text, so the UTF-8 encoding below matters.
        Uri url = Uri.parse(DodHttpConnection.getPostUrlString("http://127.0.0.1:18765/api/sdk/login", new ArrayList<>(), body));
        String ts = url.getQueryParameter("timestamp");
        assertTrue(ts, ts.matches("\\d+"));
        // The expected signature is MD5 over body, then timestamp, then app key, joined with no
        // separator.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((body + ts + key).getBytes(UTF_8));
        // %032x on a positive BigInteger gives 32 lowercase hex digits with leading zeros kept,
        // for example a digest starting with byte 0x0a gives "0a..." rather than "a...".
        assertEquals(String.format("%032x", new BigInteger(1, md5)), url.getQueryParameter("signature"));
    }
}
