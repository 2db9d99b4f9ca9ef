/*
 * Adds load-more to pull-to-refresh. On first layout it finds the first direct ListView child and
 * becomes that list's scroll listener. When the scroll state changes while the last row is visible
 * and no refresh or load is active, it hands the shared footer view to OnLoadListener. The caller
 * then sets loading to true to attach the footer, and back to false when done.
 */
package com.evvizo.tiku.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evvizo.tiku.R;

/**
 * 下拉刷新，并在里面的 ListView 被滑到最后一行时回调 OnLoadListener.onLoad(footerView) 加载更多。
 * 只响应竖直方向的下拉，横向滑动（如 banner 翻页）留给子 view。
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private ListView listView;
    /**
     * A single footer inflated without a parent, reused for every load; setLoading adds and
     * removes it.
     */
    private View footerView;
    private OnLoadListener onLoadListener;
    private boolean loading = false;
    private float downX, downY;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = LayoutInflater.from(context).inflate(R.layout.load_more_footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 第一次布局时找到作为内容的 ListView（SheQuFragment 里是 WebView，就没有加载更多）
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    listView = (ListView) getChildAt(i);
                    // A ListView keeps one scroll listener, so this replaces any listener set on
                    // the list elsewhere.
                    listView.setOnScrollListener(this);
                    break;
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that is mainly horizontal is left to the child. For example, dx 40 and dy
                // 10 is not intercepted, while dx 10 and dy 40 goes on to the refresh logic.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 用户拖动或滑动停下时已经看到最后一行：加载更多（刷新或加载中不再触发）
        if (onLoadListener != null && !loading && !isRefreshing() && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            onLoadListener.onLoad(footerView);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * true 时在列表底部显示 footer，false 时移除
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        // Before a ListView has been found, only the flag changes and no footer is added.
        if (listView == null) {
            return;
        }
        if (loading) {
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
        }
    }

    public interface OnLoadListener {
        void onLoad(View footerView);
    }
}
