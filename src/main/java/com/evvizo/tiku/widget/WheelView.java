/*
 * Builds a picker from a ScrollView over a column of equal-height text rows, with offset blank
 * rows at each end. The view's height is forced to a whole number of rows. Each scroll updates
 * selectedIndex from the scroll position and recolours the rows. After a touch is released, a
 * polling task waits for scrolling to stop and then snaps to the selected row. Scroll position and
 * selection are tied by scrollY = selectedIndex * itemHeight.
 */
package com.evvizo.tiku.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：一次显示 offset * 2 + 1 行，中间一行为选中项；松手后停在最近的一行。
 * 位置从 0 开始，和 setItems 的列表下标相同。
 */
public class WheelView extends ScrollView {
    private static final int ITEM_HEIGHT_DP = 40;
    private LinearLayout itemsLayout;
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    /**
     * Row height in pixels: 40 dp multiplied by the screen density, so a density of 3 gives 120
     * px.
     */
    private int itemHeight;
    private int selectedIndex = 0;
    private OnWheelSelectedListener onWheelSelectedListener;

    /**
     * 松手或惯性滑动停下后，把选中行对齐到中间
     */
    private Runnable snapTask = new Runnable() {
        // -1 means there is no previous reading, so the first run after a release always reposts
        // at least once.
        private int lastScrollY = -1;

        @Override
        public void run() {
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                // Polls every 50 ms; two equal readings in a row mean any fling has ended.
                postDelayed(this, 50);
            } else {
                lastScrollY = -1;
                // The reset makes the next release start measuring afresh, and the target is exact
                // because selectedIndex already tracks the nearest row.
                smoothScrollTo(0, selectedIndex * itemHeight);
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
    }

    /**
     * 选中行上下各显示几行，需在 setItems 之前设置
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> items) {
        this.items = items;
        itemsLayout.removeAllViews();
        // 上下各补 offset 个空行，首尾两项也能滚到中间
        for (int i = 0; i < offset; i++) {
            addItemView("");
        }
        for (String item : items) {
            addItemView(item);
        }
        for (int i = 0; i < offset; i++) {
            addItemView("");
        }
        refreshItemColors();
    }

    private void addItemView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        itemsLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
    }

    public void setSelection(final int position) {
        selectedIndex = position;
        refreshItemColors();
        // 布局完成后才能滚动
        post(new Runnable() {
            @Override
            public void run() {
                // Posting waits for layout, so the scroll is not clamped against content of zero
                // height. Position 2 with 120 px rows scrolls to 240.
                scrollTo(0, position * itemHeight);
            }
        });
    }

    public String getSelectedItem() {
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelSelectedListener onWheelSelectedListener) {
        this.onWheelSelectedListener = onWheelSelectedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced whatever the parent allows; offset 1 with 120 px rows gives 360 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 中间一行对应的下标
        int index = Math.min(Math.max((t + itemHeight / 2) / itemHeight, 0), items.size() - 1);
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshItemColors();
            if (onWheelSelectedListener != null) {
                // The listener hears only changes. setSelection sets selectedIndex before
                // scrolling, so its own scroll does not call the listener for that position.
                onWheelSelectedListener.onWheelSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(snapTask);
            // Removing first keeps only one snap poll running per release.
            post(snapTask);
        }
        return super.onTouchEvent(ev);
    }

    private void refreshItemColors() {
        // Padding rows come first in itemsLayout, so the selected item's row is at selectedIndex +
        // offset.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            ((TextView) itemsLayout.getChildAt(i)).setTextColor(i == selectedIndex + offset ? Color.parseColor("#1E88E5") : Color.parseColor("#BBBBBB"));
        }
    }

    public interface OnWheelSelectedListener {
        void onWheelSelected(int position, String item);
    }
}
