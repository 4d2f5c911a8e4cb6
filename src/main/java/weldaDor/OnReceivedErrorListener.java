/*
 * Callback that receives a WebView load error with its code, description and failing URL.
 */
package weldaDor;

import android.webkit.WebView;

public interface OnReceivedErrorListener {
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
