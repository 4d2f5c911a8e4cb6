/*
 * Watches global layout on the first child of the activity's content view. Whenever the visible
 * window height changes, it sets that child's height to the visible height or back to
 * MATCH_PARENT.
 */
package game.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏时软键盘弹出不会自动缩小布局：按可见区域调整内容视图的高度
 */
public class AndroidBug5497Workaround {
    /**
     * First child of android.R.id.content, so assistActivity must run after the content view has
     * been set.
     */
    private final View child;
    /**
     * Starts at 0, so the first layout pass always goes on to the resize check.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResize();
            }
        });
    }

    private void possiblyResize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.height();
        // Skips layout passes with an unchanged height, which also keeps the requestLayout below
        // from repeating without end.
        if (usableHeight == usableHeightPrevious) return;
        usableHeightPrevious = usableHeight;
        int fullHeight = child.getRootView().getHeight();
        // 被遮住超过四分之一视为键盘弹出，否则恢复铺满
        child.getLayoutParams().height = fullHeight - usableHeight > fullHeight / 4
                ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        // Makes the new height take effect. Example with root height 2000: visible 1200 hides 800,
        // more than 500, so the child gets 1200. Visible 1900 hides 100, so it goes back to
        // MATCH_PARENT.
        child.requestLayout();
    }
}
