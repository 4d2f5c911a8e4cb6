/*
 * Registers one callback object on the Application, with its own counter, each time init is
 * called. Calling init twice would therefore fire every transition twice.
 */
package game.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 前后台检测：按已启动的 Activity 计数，0->1 为前台，1->0 为后台
 */
public class LifecycleHelper {

    public static void init(Application application, final AppStateChangeListener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Starts at 0 when registered, so init should run before the first Activity starts.
            private int started = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old value. Moving from activity A to B starts B
                // (count 2) before A stops (count 1), so no event fires.
                if (started++ == 0) listener.appTurnIntoForeground();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The pre-decrement compares the new value, so background fires only when the last
                // started activity stops.
                if (--started == 0) listener.appTurnIntoBackGround();
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * The caller implements this. Both methods run on the main thread, where lifecycle callbacks
     * are delivered.
     */
    public interface AppStateChangeListener {
        void appTurnIntoForeground();

        void appTurnIntoBackGround();
    }
}
