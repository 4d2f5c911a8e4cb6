/*
 * Shows a privacy policy page. onCreate sets the layout, binds the annotated views through
 * ButterKnife, sets the title, then loads the URL stored under privacy_url into the web view. The
 * back button finishes the activity, and onDestroy tears down the web view before it releases the
 * bindings.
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

public class TermActivity extends Activity {

    protected Unbinder unbinder;
    protected View rootView;
    @BindView(R.id.back_img)
    TextView back;
    @BindView(R.id.status_bar)
    TextView mTvStatusBar;

    @BindView(butterknife.R.id.title)
    TextView title;
    @BindView(R.id.wv_protol)
    DWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        rootView = LayoutInflater.from(this).inflate(getLayoutId(), null, false);
        // Must run after setContentView, because binding looks the views up in the activity's
        // window; without it, initView and initData would touch null fields.
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
    }

    public void initView() {
        title.setText("隐私政策");
    }

    public void initData() {
        String url = MainActivity.getValue("privacy_url");
        // A random number in a ver parameter makes each visit request a different URL, for example
        // the privacy URL followed by ?ver=0.42.
        webView.loadUrl(url + "?ver=" + Math.random());
    }

    @OnClick({R.id.back_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }

    /**
     * Reads assets/<fileName>.txt as UTF-8 text, sizing the buffer from available(); on an
     * IOException it prints the stack trace and returns a fixed error message instead of throwing.
     */
    public String readAssetsTxt(String fileName) {
        try {
            //Return an AssetManager instance for your application's package
            InputStream is = getAssets().open(fileName + ".txt");
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "读取错误，请检查文件名";
    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blanks the page and detaches the view from its parent before destroying it, then
            // nulls the field so this block runs only once.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        unbinder.unbind();
        System.gc();

        super.onDestroy();
    }

    public int getLayoutId() {
        return R.layout.ac_protol_term;
    }
}
