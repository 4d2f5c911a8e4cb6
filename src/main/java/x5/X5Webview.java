/*
 * Wraps the X5 web view so that every constructor passes its context through getFixedContext
 * first. The pause and resume overrides only delegate to the base view and add no behaviour of
 * their own.
 */
package x5;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5Webview extends WebView {

    public X5Webview(Context context) {
        super(getFixedContext(context));
    }

    public X5Webview(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public X5Webview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
    On API 21/22 the WebView gets a context with a default configuration.
     */
    private static Context getFixedContext(Context context) {
        // Only API 21 and 22 get a context built from an empty Configuration; all other versions
        // get the given context unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.createConfigurationContext(new Configuration());
        } else {
            return context;
        }
    }
}
