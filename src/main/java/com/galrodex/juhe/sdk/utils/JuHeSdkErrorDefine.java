/*
 * Shows a short toast on the activity's UI thread, so it may be called from any thread.
 */
package com.galrodex.juhe.sdk.utils;

import android.app.Activity;
import android.widget.Toast;

public class JuHeSdkErrorDefine {
    public static void notifyFailedMsg(final Activity activity, final String msg) {
        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }
}
