/*
 * Contract for applying settings to a WebView and returning its configured settings object.
 */
package weldaDor;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface AgentWebSettings<T extends WebSettings>{

    AgentWebSettings toSetting(WebView webView);

    T getWebSettings();
}
