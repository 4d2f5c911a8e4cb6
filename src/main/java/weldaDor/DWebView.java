/*
 * A WebView subclass with only the two-argument constructor, which is the form an XML layout
 * inflater calls.
 */
package weldaDor;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 协议页使用的 WebView，可在布局中声明
 */
public class DWebView extends WebView {

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
