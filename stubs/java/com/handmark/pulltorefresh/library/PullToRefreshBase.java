// Stand-in (stubs/) for the PullToRefresh library's base view: a vertical layout that holds the
// refreshable view between a header and a footer label, keeps the mode and the refreshing state,
// and reports a drag past a threshold at the top or bottom edge to the app's refresh listeners.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which edges may be pulled. A layout may set it with the attribute ptrMode (both, pullFromStart, pullFromEnd). */
    public enum Mode {
        /**
         * Only three modes exist here. The library's Mode also has DISABLED and
         * MANUAL_REFRESH_ONLY, so a layout value meant for either of those falls through
         * modeFromLayout to PULL_FROM_START.
         */
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean fromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean fromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called for a pull at either edge. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the edge that was pulled. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final String REFRESHING_LABEL = "正在加载...";
    private static final int THRESHOLD_DP = 48;

    private final T refreshableView;
    private final TextView headerLabel;
    private final TextView footerLabel;
    private final Labels labels = new Labels();
    private final int threshold;
    private final boolean built;
    private Mode mode;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private float downY;
    private boolean downAtStart;
    private boolean downAtEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        mode = modeFromLayout(attrs);
        headerLabel = newLabel(context);
        footerLabel = newLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(headerLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        built = true;
    }

    /** Creates the view that scrolls inside this one. Called from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    /** Children declared inside this view in a layout go into the refreshable view when it can hold them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built && refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refreshing state and hides the labels. */
    public void onRefreshComplete() {
        refreshing = false;
        // The labels disappear at once. The library instead scrolls the header or footer back out
        // of view when the refresh completes.
        headerLabel.setVisibility(GONE);
        footerLabel.setVisibility(GONE);
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return labels;
    }

    /** Accepted; this stand-in draws no arrow indicator. */
    public void setShowIndicator(boolean showIndicator) {
    }

    /**
     * A pull shows up here only as text in the header or footer label, and nothing moves with the
     * finger. The library intercepts the drag and scrolls the whole view along with it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean canPull = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtStart = !refreshing && mode.fromStart() && !refreshableView.canScrollVertically(-1);
                downAtEnd = !refreshing && mode.fromEnd() && !refreshableView.canScrollVertically(1);
                canPull = downAtStart || downAtEnd;
                break;
            case MotionEvent.ACTION_MOVE:
                showPull(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (!refreshing) {
                    onRefreshComplete();
                }
                if (downAtStart && dy > threshold) {
                    startRefresh(true);
                } else if (downAtEnd && -dy > threshold) {
                    startRefresh(false);
                }
                downAtStart = false;
                downAtEnd = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    onRefreshComplete();
                }
                downAtStart = false;
                downAtEnd = false;
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Keeps the gesture coming to this view even when the inner view does not take it.
        return handled || canPull;
    }

    private void showPull(float dy) {
        if (refreshing) {
            return;
        }
        if (downAtStart && dy > 0) {
            showLabel(headerLabel, dy > threshold ? labels.releaseLabel : labels.pullLabel);
        } else if (downAtEnd && dy < 0) {
            showLabel(footerLabel, -dy > threshold ? labels.releaseLabel : labels.pullLabel);
        }
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        showLabel(fromStart ? headerLabel : footerLabel, REFRESHING_LABEL);
        if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        } else if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void showLabel(TextView label, CharSequence text) {
        CharSequence shown = text == null ? "" : text;
        if (labels.lastUpdatedLabel != null) {
            // The last-updated text is appended to the same label after a line break, while the
            // library shows it as a separate line of text under the pull label.
            shown = shown + "\n" + labels.lastUpdatedLabel;
        }
        label.setText(shown);
        label.setVisibility(VISIBLE);
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }

    /** Reads ptrMode by name: "both", "pullFromEnd" (or "pullUpFromBottom"), or the enum value 3 or 2. */
    private static Mode modeFromLayout(AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ptrMode".equals(attrs.getAttributeName(i))) {
                    String value = attrs.getAttributeValue(i);
                    int code = -1;
                    try {
                        code = Integer.decode(value);
                    } catch (NumberFormatException e) {
                        code = -1;
                    }
                    if ("both".equals(value) || code == 3) {
                        return Mode.BOTH;
                    }
                    if ("pullFromEnd".equals(value) || "pullUpFromBottom".equals(value) || code == 2) {
                        return Mode.PULL_FROM_END;
                    }
                }
            }
        }
        return Mode.PULL_FROM_START;
    }

    private static final class Labels implements ILoadingLayout {
        CharSequence pullLabel = "下拉刷新";
        CharSequence releaseLabel = "释放开始刷新";
        CharSequence lastUpdatedLabel;

        @Override
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
        }
    }
}
