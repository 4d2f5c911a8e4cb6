/*
 * Builds and shows a modal consent dialog from the private_dialog layout. The caller sets texts
 * and a listener with chained setters on a fresh builder from getInstace, then calls create with
 * the Activity that should own the window. The confirm and decline buttons first dismiss the
 * dialog and then call the listener. The two link views only call the listener and leave the
 * dialog open. Every click dereferences the listener, so setOnTipItemClickListener must run before
 * any click reaches a button.
 */
package weldaDor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ldd.mgj.R;

/**
 * 用户协议与隐私政策弹窗：不可返回键或点外部关闭，同意/拒绝后关闭并回调
 */
public class PrivateDialog {
    /**
     * These three texts are only read when create runs; a null one sets an empty-looking text on
     * its view.
     */
    private String message;
    private String sure;
    private String cancle;
    private OnTipItemClickListener listener;

    // 每次返回新的构建器，不保留上一次的 Activity
    public static PrivateDialog getInstace() {
        return new PrivateDialog();
    }

    public PrivateDialog message(String message) {
        this.message = message;
        return this;
    }

    public PrivateDialog sure(String sure) {
        this.sure = sure;
        return this;
    }

    public PrivateDialog cancle(String cancle) {
        this.cancle = cancle;
        return this;
    }

    public PrivateDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call builds a new Dialog bound to the given activity and shows it before returning, so
     * calling it twice stacks two dialogs.
     */
    public Dialog create(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before the findViewById calls below, or they find nothing and the
        // casts or setText calls fail.
        dialog.setContentView(R.layout.private_dialog);
        ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
        TextView btnSure = dialog.findViewById(R.id.btn_sure);
        TextView btnCancle = dialog.findViewById(R.id.btn_cancle);
        btnSure.setText(sure);
        btnCancle.setText(cancle);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback lets the listener open another screen or dialog
                // without this one still in front.
                dialog.dismiss();
                listener.sureClick();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.cancleClick();
            }
        });
        dialog.findViewById(R.id.tv_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.userClick();
            }
        });
        dialog.findViewById(R.id.tv_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.termsClick();
            }
        });
        // With both flags off, the back key and outside taps do nothing, so the dialog only closes
        // through the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * The callbacks for the four clickable views: cancleClick and sureClick run after dismissal,
     * while userClick and termsClick run with the dialog still showing.
     */
    public interface OnTipItemClickListener {
        void cancleClick();

        void sureClick();

        void userClick();

        void termsClick();
    }
}
