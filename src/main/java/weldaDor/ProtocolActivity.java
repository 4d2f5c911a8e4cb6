/*
 * Shows the user service agreement in a web view, inside an activity whose views are bound with
 * ButterKnife. onCreate sets the layout, binds the fields, sets the title and then loads the
 * agreement address taken from MainActivity. The back control finishes the activity. onDestroy
 * empties, detaches and destroys the web view before unbinding. A helper reads a text asset into a
 * UTF-8 string.
 */
package weldaDor;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ldd.mgj.R;

import game.MainActivity;

import java.io.IOException;
import java.io.InputStream;

public class ProtocolActivity extends Activity {
    @BindView(R.id.wv_protol)
    DWebView webView;
    @BindView(R.id.back_img)
    TextView back;
    @BindView(butterknife.R.id.title)
    TextView title;
    @BindView(R.id.status_bar)
    TextView mTvStatusBar;
    protected View rootView;
    protected Unbinder unbinder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        rootView = LayoutInflater.from(this).inflate(getLayoutId(), null, false);
        // Binding must run before initView and initData, since both use the bound title and
        // webView fields.
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
    }


    public void initView() {
        title.setText("用户服务协议");
    }

    public void initData() {
        String url = MainActivity.getValue("agreement_url");
        // A random suffix such as ?ver=0.42 makes each load a distinct URL, so a cached copy is
        // not reused.
        webView.loadUrl(url+"?ver="+Math.random());
    }

    @OnClick({R.id.back_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                this.finish();
                break;
        }
    }


    public int getLayoutId() {
        return R.layout.ac_protol_term;
    }

    public String readAssetsTxt(String fileName) {
        String Result = "";
        try {
            //Return an AssetManager instance for your application's package
            InputStream is = getAssets().open(fileName + ".txt");
            // The asset name gets a .txt suffix, so a fileName of "terms" opens terms.txt.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            Result = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the caller gets this error text as the result, not an exception.
            Result = "读取错误，请检查文件名";
        }
        return Result;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The page and its history are cleared first; the cast that follows assumes the view
            // still has a parent ViewGroup.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // The field is nulled so that any later pass skips this cleanup block.
            webView = null;
        }
        unbinder.unbind();
        System.gc();
        super.onDestroy();
    }
}
