/*
 * Wires a TermActivity to its layout by id: the status bar, back button, title and web view go
 * into the activity's fields. The back button calls onViewClicked through a debouncing listener.
 * unbind, reached from TermActivity.onDestroy, clears the fields and the listener and throws if it
 * is called twice.
 */
package weldaDor;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldd.mgj.R;

public class TermActivity_ViewBinding implements Unbinder {
  private TermActivity target;

  private View view7f070041;

  public TermActivity_ViewBinding(TermActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TermActivity_ViewBinding(final TermActivity target, View source) {
    this.target = target;

    View view;
    target.mTvStatusBar = Utils.findRequiredViewAsType(source, R.id.status_bar, "field 'mTvStatusBar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_img, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back_img, "field 'back'", TextView.class);
    view7f070041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.wv_protol, "field 'webView'", DWebView.class);
  }

  @Override
  public void unbind() {
    TermActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStatusBar = null;
    target.back = null;
    target.title = null;
    // webView may already be null here, because onDestroy clears it before it calls unbind.
    target.webView = null;

    view7f070041.setOnClickListener(null);
    view7f070041 = null;
  }
}
