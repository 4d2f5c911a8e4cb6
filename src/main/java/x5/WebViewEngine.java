package x5;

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
	private String url;


	public WebViewEngine()
	{
		engineType = 1;
	}

	@Override
	public void RunJS(String jsCode) {
		if(mainWebViewNew!=null){
			mainWebViewNew.loadUrl("javascript:" + jsCode);
		}
	}
	@Override	public void init(MainActivity context, String url)
	{
		this.context = context;
		this.url = url;
		if(null == mainWebViewNew)
		{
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

		X5Webview.setWebContentsDebuggingEnabled(true);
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
			// 所有的连接跳转都在当前页面中
			Log.d(TAG, "web开始加载:" + url);
			view.loadUrl(url);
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
			view.reload();
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			if(!request.getUrl().equals(view.getUrl()))
				Log.e(TAG, "其他url报错:" + request.getUrl().getPath());
			super.onReceivedHttpError(view, request, errorResponse);
		}
	}

	@Override public void onDestroy()
	{
		if (mainWebViewNew == null)
			return;

		mainWebViewNew.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		ViewGroup vg = (ViewGroup) context.getWindow().getDecorView();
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
