package com.sylatec.ibroker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to its listener, and tells another listener when
 * the scroll reaches or leaves the bottom of its content.
 */
public class ObservableScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener;
    private OnScrollToBottomListener onScrollToBottomListener;
    private boolean atBottom;

    /** Told of every scroll change, with the new and old positions. */
    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /** Told with true when the content is scrolled to its end, and with false when it leaves it. */
    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.onScrollToBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
        // A ScrollView holds at most one child. Without it there is no content to compare against,
        // so only the plain scroll listener is told.
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        // y > 0 stops content too short to scroll from counting as bottom. With height 800, no
        // padding and a child 2000 tall, bottom holds from y = 1200.
        boolean bottom = y > 0 && y + getHeight() - getPaddingTop() - getPaddingBottom() >= child.getHeight();
        // Only changes are reported, not every scroll event while staying at the bottom.
        if (bottom != atBottom) {
            atBottom = bottom;
            if (onScrollToBottomListener != null) {
                onScrollToBottomListener.onScrollBottomListener(bottom);
            }
        }
    }
}
