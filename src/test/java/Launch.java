/*
 * Runs the app inside Robolectric as an interactive host rather than a test with assertions. run
 * starts the local JuHeServer, traps System.exit, opens the activity named by -Dapp, then reads
 * -Dactions one line at a time. act carries out each line against the screen on top of the screens
 * stack and then calls settle and report. report prints new toasts, new dialogs and screen starts
 * and closes, and it pushes newly started activities through open, which itself settles and
 * reports. The stack and the toasts and dialogs counters are the state shared across these steps.
 * The loop stops when the stack empties or the process is marked killed.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import game.JSBridge;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.JuHeServer;

/**
 * The start: Robolectric is the host of this phone app. Builds the activity named by -Dapp (the
 * manifest's application first), then does the user's actions from the file -Dactions, one a line,
 * and prints what the user would see. Not a test: the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launch.JsLog.class)
public class Launch {

    /** Prints what a web view loads, and the JS that it runs. */
    @Implements(WebView.class)
    public static class JsLog extends ShadowWebView {
        /**
         * Runs the stock shadow first, so the view's recorded state is the same as without this
         * override.
         */
        @Override
        @Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            // Page URLs and JS calls share loadUrl. The prefix "javascript:" is 11 characters
            // long, so substring(11) prints only the script body.
            System.out.println(url.startsWith("javascript:") ? ">> js: " + url.substring(11) : ">> web view loads " + url);
        }
    }

    /** System.exit, caught so that the host can say so. */
    static class Exit extends SecurityException {
        /**
         * A SecurityException subclass, so checkExit can throw it in place of ending the JVM and
         * run can tell it apart from other failures.
         */
        Exit(int status) {
            super("the app ended the process: exit(" + status + ")");
        }
    }

    /**
     * The application Robolectric built from the manifest, which is already created before run
     * starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers for the screens opened so far, with the newest at the head. peek is always the
     * screen that actions and lookups go to.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Counts of toasts and dialogs already printed. report compares them with the shadows' totals
     * so that each one is printed only once.
     */
    private int toasts, dialogs;

    @Test
    public void run() throws Exception {
        // Replays the log lines written while the application was created, before streaming
        // starts, and then sends later log output straight to stdout.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("logcat " + item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        // Starts the local JuHeServer on port 18765, the same port the SDK tests use for their
        // requests.
        JuHeServer.start(18765);
        // Installs a manager that allows every permission check but turns any System.exit into
        // Exit. Without it, an app exit would end the host JVM before anything could be printed.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new Exit(status); }
        });
        try {
            // The first screen comes from the -Dapp class name, which must name an Activity
            // subclass or asSubclass in open throws.
            open(new Intent(app, Class.forName(System.getProperty("app"))));
            // Blank lines and lines starting with # are skipped. Each remaining line is echoed
            // with a "== " prefix before its output.
            for (String line : Files.readAllLines(Paths.get(System.getProperty("actions")))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("== " + line);
                // The line is split into at most three words, so a JS payload in the third word
                // keeps its spaces. For example, "js 5 {\"a\": 1}" gives ["js", "5", "{\"a\":
                // 1}"].
                act(line.split("\\s+", 3), line);
                // Once the app has killed its process or closed every screen, no further action
                // has a screen to act on.
                if (ShadowProcess.wasKilled(Process.myPid()) || screens.isEmpty()) break;
            }
        } catch (Exception e) {
            // The Exit may arrive wrapped, for example by a looper or by reflection, so the whole
            // cause chain is searched before the error is rethrown.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof Exit) {
                    System.out.println(">> " + t.getMessage());
                    return;
                }
            }
            throw e;
        } finally {
            // Removing the manager in finally restores normal exit handling even when an action
            // throws.
            System.setSecurityManager(null);
        }
        System.out.println(ShadowProcess.wasKilled(Process.myPid()) ? ">> the app killed its process" : ">> done");
    }

    private void act(String[] w, String line) throws Exception {
        // Assumes at least one screen is open; run stops the loop before this could find an empty
        // stack.
        Activity top = screens.peek().get();
        switch (w[0]) {
            case "click": find(w[1]).performClick(); break;
            // Sends a command number and an optional payload straight into JSBridge, as the page
            // would. A missing payload becomes an empty string.
            case "js": JSBridge.dispatchMessage(Integer.parseInt(w[1]), w.length > 2 ? w[2] : ""); break;
            // Splits the line again without a limit, because a bridge method may take more than
            // one argument.
            case "jsapi": jsapi(line.split("\\s+")); break;
            case "back": back(top); break;
            // For example, "wait 3000" sleeps 3 s of real time and also moves the looper clock by
            // 3 s.
            case "wait": waitFor(Long.parseLong(w[1])); break;
            // Drives the top screen's lifecycle only; the screen stays on the stack.
            case "background": screens.peek().pause().stop(); break;
            case "foreground": screens.peek().restart().resume(); break;
            case "network": network("on".equals(w[1])); break;
            case "trim": top.onTrimMemory(Integer.parseInt(w[1])); break;
            // An unknown word returns before settle and report, so nothing else is printed for
            // that line.
            default: System.out.println(">> unknown action"); return;
        }
        // Every known action is followed by settle and then report, so the printed effects belong
        // to this line.
        settle();
        report();
    }

    /** MS pass on both clocks: the real one (which the app reads for times) and the main looper's. */
    private static void waitFor(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void open(Intent intent) throws Exception {
        // The class comes from the intent's explicit component; an intent without one would fail
        // here, which is why report only opens intents that have a component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the create-start-resume-visible sequence before the screen becomes the new
        // top.
        screens.push(Robolectric.buildActivity(type, intent).setup());
        settle();
        report();
    }

    /** The view with that resource name in the top dialog, else in the top screen. */
    private View find(String name) {
        // A name is tried as an app id, then as an app dimen, then as a platform id. A name
        // matching none of these leaves id at 0, and the lookup below then finds no view.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "dimen", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        Dialog dialog = topDialog();
        // A dialog's views live in its own window, so the top dialog is searched first and only
        // then the screen beneath it.
        View view = dialog == null ? null : dialog.getWindow().getDecorView().findViewById(id);
        if (view == null) view = screens.peek().get().findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + name + " on screen");
        return view;
    }

    /** The newest dialog showing over the top screen. */
    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards and skips dialogs that are dismissed or
        // that belong to another screen.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && owner(shown.get(i)) == screens.peek().get()) return shown.get(i);
        }
        return null;
    }

    private static Context owner(Dialog dialog) {
        Context context = dialog.getContext();
        // A Dialog's context can be a wrapper around the activity, so wrappers are unwrapped until
        // an Activity or a non-wrapper context is reached.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private void back(Activity top) {
        Dialog dialog = topDialog();
        // Sends both down and up, because back handling on activities and dialogs reacts to the
        // key-up after a tracked down.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) dialog.dispatchKeyEvent(event); else top.dispatchKeyEvent(event);
        }
    }

    private void jsapi(String[] w) throws Exception {
        for (Method m : JSBridge.class.getMethods()) {
            // The first public method with the given name and a parameter count equal to the words
            // after the name is used. For example, "jsapi foo 3 bar" needs foo with two
            // parameters.
            if (!m.getName().equals(w[1]) || m.getParameterCount() != w.length - 2) continue;
            Object[] args = new Object[w.length - 2];
            for (int i = 0; i < args.length; i++) {
                // An int parameter is parsed from its word and every other parameter gets the raw
                // string, so other parameter types fail at invoke.
                args[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(w[i + 2]) : w[i + 2];
            }
            // The receiver is null, so only a static method can be called.
            m.invoke(null, args);
            return;
        }
        System.out.println(">> JSBridge has no " + w[1]);
    }

    private void network(boolean on) {
        // Sets or clears the active network in the shadow and then broadcasts the connectivity
        // action, so receivers in the app see the change.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Without this broadcast, the app would only notice the change the next time it queried
        // the network itself.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Lets the main looper and the worker threads finish. */
    private void settle() throws InterruptedException {
        // Idles the main looper and sleeps 100 ms per round, and stops only after three
        // consecutive rounds find the looper idle, which gives worker threads time to post their
        // results back.
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            // Any round with pending work resets the count to zero, so a run of three quiet checks
            // is required.
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** Prints a new toast, a dialog that opened, a screen that was started or closed. */
    private void report() throws Exception {
        // Only the text of the latest toast is printed, so when several toasts appear within one
        // action only the last one shows up.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println(">> toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // dialogs indexes into the shadow's list of shown dialogs, so each dialog added since the
        // last report is printed once, in the order it was shown.
        for (; dialogs < shown.size(); dialogs++) {
            StringBuilder texts = new StringBuilder();
            texts(shown.get(dialogs).getWindow().getDecorView(), texts);
            System.out.println(">> dialog " + shown.get(dialogs).getClass().getSimpleName() + ":" + texts);
        }
        Intent started;
        // Every started intent is printed. Only intents with a component become screens, so an
        // implicit or chooser intent is listed and nothing more happens.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println(">> screen started: " + started);
            // open settles and reports again, so a screen started while the new screen is created
            // is printed and opened by that inner report.
            if (started.getComponent() != null) open(started);
        }
        // Only finishing screens at the top are popped. A finishing screen under a live one stays
        // on the stack until the screens above it close.
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
            System.out.println(">> screen closed: " + screens.pop().get().getClass().getName());
        }
    }

    private static void texts(View view, StringBuilder out) {
        // Collects depth first every visible TextView with non-empty text, each as " [text]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.isShown()) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
