/*
 * One shared Toast is reused, so a new message replaces the text on screen instead of queuing
 * behind the old one. The overloads that take a duration post a cancel on a handler to end the
 * toast after that many milliseconds.
 */
package game;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {
	private static Toast mToast;
	/**
	 * A no-argument Handler binds to the looper of the thread that first loads this class. That
	 * thread must have a looper, normally the main thread.
	 */
	private static Handler mHandler = new Handler();
	private static Runnable cancelRunnable = new Runnable() {
		@Override
		public void run() {
			mToast.cancel();
		}
	};

	public static void showToast(final Context context, String text) {
		if (!IsStringEmpty(text)) {
			// A cancel left over from an earlier timed toast is removed, so it cannot cut this
			// message short.
			mHandler.removeCallbacks(cancelRunnable);
			if (mToast != null) {
				mToast.setText(text.trim());
			}else{
				// The first call's context creates the shared toast, which is then kept. Text is
				// trimmed in this overload only.
				mToast = Toast.makeText(context, text.trim(), Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

	public static void showToast(final Context context,final String text,final int duration) {
		if (!IsStringEmpty(text)) {
			mHandler.removeCallbacks(cancelRunnable);
			if (mToast != null) {
				mToast.setText(text);
			}else{
				mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			}
			// 到达指定时长后取消 toast
			mHandler.postDelayed(cancelRunnable, duration);
			mToast.show();
		}
	}

	public static void showToast(Context context,int stringid,final int duration){
		showToast(context,context.getResources().getString(stringid),duration);
	}


	private static boolean IsStringEmpty(String str){
		// Only null and "" are skipped; a whitespace-only string still shows a toast.
		return null==str || str.isEmpty();
	}
}
