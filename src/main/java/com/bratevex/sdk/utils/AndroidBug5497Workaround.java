/*
 * Keeps the first child of an activity's content frame sized to the window's visible area while a
 * soft keyboard covers the screen, and at MATCH_PARENT otherwise. The static entry creates an
 * instance whose constructor hooks a global-layout listener on that child. Every layout pass calls
 * resizeChild, which acts only when the visible bottom edge has moved since the previous pass.
 */
package com.bratevex.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时，把内容的子 View 调整为可见高度；收起时恢复。
 */
public class AndroidBug5497Workaround {
    private final View child;
    /**
     * Starts at 0, so the first layout pass always sets a height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        // Needs a content view already set whose root is placed in a FrameLayout with at least one
        // child.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild();
            }
        });
    }

    private void resizeChild() {
        Rect visible = new Rect();
        child.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom;
        if (usableHeight != usableHeightPrevious) {
            // E.g. root 2000 px, visible bottom 1200: 800 hidden exceeds 500, so the child gets
            // 1200; at bottom 1900 only 100 is hidden and it reverts to MATCH_PARENT.
            int fullHeight = child.getRootView().getHeight();
            // 不可见部分超过四分之一时认为软键盘弹出
            child.getLayoutParams().height = fullHeight - usableHeight > fullHeight / 4
                    ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            child.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
