/*
 * Launch splash shown as a dialog whose style, layout and view ids come from PlatformSDK.
 * hideSplash keeps it visible for at least adviceShowTime after curDate by re-posting itself on
 * the main looper. After that it fades the background out over 500 ms and dismisses the dialog
 * when the animation ends. The back key is swallowed while the dialog is showing.
 */
package game;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.Date;

import platform.PlatformSDK;

public class SplashDialog extends Dialog{

    private long mleastShowTime = 2;
    private long mStartTime;
    private View mLayout;

    private View adviceTxt;
    private TextView adviceContentText;
    private TextView adviceTitleText;
    private Typeface tf ;
    /**
     * Reference time for the minimum display period. It is reset in onCreate, which runs during
     * the first show().
     */
    private Date curDate = new Date(System.currentTimeMillis());
    /**
     * Minimum display time in milliseconds.
     */
    private int adviceShowTime = 3 * 1000;
    private Context mContext;
    /**
     * Set once the fade has started, so later hideSplash calls, including queued retries, do
     * nothing.
     */
    private boolean isHiding = false;

    public SplashDialog(Context context){
        super(context, PlatformSDK.style_Splash());
        this.mContext = context;

    }
    
    @Override
    protected void onCreate(Bundle savaInstanceState){
        super.onCreate(savaInstanceState);

        setContentView(PlatformSDK.splash_dialog());

        mLayout = findViewById(PlatformSDK.bg());
        adviceTxt = findViewById(PlatformSDK.adviceTxt());
        adviceContentText = findViewById(PlatformSDK.adviceContentTxt());
        adviceTitleText = findViewById(PlatformSDK.adviceTitleTxt());
        // createFromAsset throws if the font asset is not packaged, and that would stop onCreate.
        tf = Typeface.createFromAsset(getContext().getAssets(),"font/layabox.ttf");
        adviceContentText.setTypeface(tf);
        adviceTitleText.setTypeface(tf);
        curDate = new Date(System.currentTimeMillis());
    }

    public void showSplash(){
        // show() must come first, because it triggers onCreate, and the view lookup below needs
        // the inflated layout.
        show();
        isHiding = false;
        findViewById(PlatformSDK.bg()).setAlpha(1);
        mStartTime = System.currentTimeMillis();
    }
    
    public void hideSplash(){
        if(isHiding)
            return;

        Date nowdate = new Date(System.currentTimeMillis());

        // Example: if hideSplash is called 1200 ms after curDate, it retries after 1800 ms. By
        // then the difference is at least 3000 ms, so the fade starts.
        long timeCha = (nowdate.getTime() - this.curDate.getTime());
        // 未达到最短展示时间则延后再隐藏
        if (timeCha < adviceShowTime) {
        	new Handler(Looper.getMainLooper()).postDelayed(
	            new Runnable() {
	                @Override
	                public void run() {
	                	hideSplash();
	                }
	            },
	        adviceShowTime - timeCha);
        	return;
        }

        isHiding = true;
        final View v = findViewById(PlatformSDK.bg());
        AlphaAnimation ap = new AlphaAnimation(1, 0);
        ap.setDuration(500);
        ap.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog is dismissed only when the fade has finished, so the animation is
                // never cut short.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation){
                
            }
        });
        v.startAnimation(ap);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // Returning true consumes every back-key event, so the splash cannot be closed by the
        // user.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
