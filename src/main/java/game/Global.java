/*
 * Finds the Chromium major version of the system WebView and of the X5 browser by parsing
 * user-agent strings, and caches each result in a static field. While a value is still -1, every
 * call parses again.
 */
package game;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class Global {


    /*全局配置*/
	public static int Chromium = -1;
	public static int X5Chromium = -1;
	public static String engin = "";//使用的引擎 包括 LayaAir 或者 Cocos 等
	
	// 返回Chromium版本号
	public static int getChromiumVer(Context context) {
		// -1 means no version has been found yet; a user agent without a "chrome" token leaves it
		// at -1, so the next call builds another WebView.
		if (Chromium != -1) {
			return Chromium;
		}else{
			//原生Webview取user Agent
			WebView webv = new WebView(context);
			Log.i("TAG", "[tbs] 系统浏览器版本 User Agent:" + webv.getSettings().getUserAgentString());
			String userAgent = webv.getSettings().getUserAgentString();
			if (userAgent != null) {
				userAgent = userAgent.toLowerCase();
				int pos = userAgent.indexOf("chrome");
				if (pos >= 0) {
					userAgent = userAgent.substring(pos);
					pos = userAgent.indexOf(".");
					// The 7 skips "chrome/", and the cut ends at the first dot:
					// "chrome/87.0.4280.101 mobile" gives 87.
					Chromium = Integer.parseInt(userAgent.substring(7, pos));
				}
			}
			// The WebView is needed only for its default user agent, so it is destroyed before the
			// method returns.
			webv.destroy();
			return Chromium;
		}
	}
	
	// 根据传入的X5 User Agent返回Chromium版本号
	public static int getX5ChromiumVer(String userAgent) {
		if (X5Chromium != -1) {
			return X5Chromium;
		}else {
			Log.i("TAG", "[tbs] X5浏览器版本 User Agent:" + userAgent);
			if (userAgent != null) {
				userAgent = userAgent.toLowerCase();
				int pos = userAgent.indexOf("chrome");
				if (pos >= 0) {
					userAgent = userAgent.substring(pos);
					pos = userAgent.indexOf(".");
					// Same parsing as getChromiumVer, but on a user agent the caller supplies, so
					// no WebView is created.
					X5Chromium = Integer.parseInt(userAgent.substring(7, pos));
				}
			}
			return X5Chromium;
		}
	}
	
}
