/*
 * Runs the game page in an X5 web view that fills the activity. init creates the view once,
 * applies script, storage and cache settings, records the engine name in Global.engin, exposes a
 * JSBridge as js2java and loads the URL with a ver parameter. RunJS sends script into the loaded
 * page, and the inner client keeps same-site navigation in the view and retries failed loads.
 * onDestroy detaches and destroys the view. The pause, resume, start and stop hooks are empty.
 */
package x5;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import game.BaseEngine;
import game.Global;
import game.JSBridge;
import game.MainActivity;
import game.common.AndroidBug5497Workaround;

public class WebViewEngine extends BaseEngine {

	public static String TAG="WebViewEngine";
	private X5Webview mainWebViewNew = null;
	private MainActivity context;
	/**
	 * Keeps the URL exactly as passed to init, without the ver parameter; shouldOverrideUrlLoading
	 * compares each link against its scheme and authority.
	 */
	private String url;


	public WebViewEngine()
	{
		engineType = 1;
	}

	@Override
	public void RunJS(String jsCode) {
		if(mainWebViewNew!=null){
			// Runs the code through a javascript: URL; nothing happens before init or after
			// onDestroy, because the view is null then.
			mainWebViewNew.loadUrl("javascript:" + jsCode);
		}
	}
	@Override	public void init(MainActivity context, String url)
	{
		this.context = context;
		this.url = url;
		if(null == mainWebViewNew)
		{
			// A later init reuses the same view, setting it as the content again and reloading the
			// URL.
			mainWebViewNew = new X5Webview(context);
		}

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mainWebViewNew.setLayoutParams(p);
		this.context.setContentView(mainWebViewNew);

		AndroidBug5497Workaround.assistActivity(this.context);
		WebSettings rawWebSettings = mainWebViewNew.getSettings();
		rawWebSettings.setJavaScriptEnabled(true);
		rawWebSettings.setDomStorageEnabled(true);
		rawWebSettings.setDatabaseEnabled(true);
		rawWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		rawWebSettings.setMediaPlaybackRequiresUserGesture(false);

		X5Webview.setWebContentsDebuggingEnabled(MainActivity.isDebug());
		// If the X5 extension is present, the version is taken from its user agent; otherwise the
		// system Chromium version is reported.
		if(mainWebViewNew.getX5WebViewExtension()!=null){
			Global.engin = "x5 "+ Global.getX5ChromiumVer(rawWebSettings.getUserAgentString());
		}else{
			Global.engin = "chromium "+Global.getChromiumVer(MainActivity.context);
		}
		Log.i("TAG", "[tbs] 启用浏览器 "+Global.engin);

		rawWebSettings.setUseWideViewPort(true);

		rawWebSettings.setSupportZoom(true);
		rawWebSettings.setDefaultTextEncodingName("utf-8");
		rawWebSettings.setLoadWithOverviewMode(true);
		rawWebSettings.setLoadsImagesAutomatically(true);
		rawWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		rawWebSettings.setAllowFileAccess(true);
		rawWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		rawWebSettings.setAppCacheEnabled(true);
		String appCachePath = context.getFilesDir().getAbsolutePath() + "/layaairGame";
		Log.i(TAG, "Enable cache, cache path:" + appCachePath);
		rawWebSettings.setAppCachePath(appCachePath);
		rawWebSettings.setDatabasePath(appCachePath);

		mainWebViewNew.setWebViewClient(new MyCustomWebViewClient());
		mainWebViewNew.addJavascriptInterface(new JSBridge(), "js2java");
		if(url.indexOf("?")== -1){
			url = url + "?ver=" + String.valueOf(System.currentTimeMillis());
		}else{
			url = url + "&ver=" + String.valueOf(System.currentTimeMillis());
		}
		Log.d(TAG,"打开链接:"+url);
		mainWebViewNew.loadUrl(url);
	}

	@Override public void debug()
	{

	}

	@Override	public void onResume() {
	}

	private class MyCustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 游戏站点内的跳转在当前页面中，其他站点交给系统浏览器，不带 js2java
			Log.d(TAG, "web开始加载:" + url);
			Uri target = Uri.parse(url), home = Uri.parse(WebViewEngine.this.url);
			if (TextUtils.equals(target.getScheme(), home.getScheme()) && TextUtils.equals(target.getAuthority(), home.getAuthority())) {
				view.loadUrl(url);
			} else {
				context.startActivity(new Intent(Intent.ACTION_VIEW, target));
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d(TAG, "web加载完成:" + url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e(TAG, "加载失败url:" + failingUrl+", description="+description);
			// 隔 3 秒再重试，不在离线时连续重载
			view.postDelayed(view::reload, 3000);
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			// Errors for the main page itself are not logged here, only errors for other requests
			// such as scripts or images.
			if(!request.getUrl().toString().equals(view.getUrl()))
				Log.e(TAG, "其他url报错:" + request.getUrl().getPath());
			super.onReceivedHttpError(view, request, errorResponse);
		}
	}

	@Override public void onDestroy()
	{
		if (mainWebViewNew == null)
			return;

		mainWebViewNew.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		// The view was added through setContentView, so it is removed from the content frame
		// before it is destroyed.
		ViewGroup vg = context.findViewById(android.R.id.content);
		vg.removeView(mainWebViewNew);
		mainWebViewNew.destroy();
		mainWebViewNew = null;
	}

	@Override public void onPause()
	{
	}

	@Override public void onStart(){}

	@Override public void onStop(){}
}
