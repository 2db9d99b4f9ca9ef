/*
 * Checks WheelView's selection and scrolling. setUp builds a wheel with offset 1 and items "0" to
 * "4", selects index 3, lays it out and derives the row height from the view height. The tests
 * then compare scrollY with multiples of that height and read back what the listener was told.
 */
package com.evvizo.tiku.widget;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
    private WheelView wheelView;
    private int itemHeight;
    /**
     * Each onWheelSelected call, stored as "position:item".
     */
    private final List<String> selected = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 和 MyDataFragment 的年龄选择一样：offset 1，下标即数值
        wheelView = new WheelView(activity, null);
        wheelView.setOffset(1);
        wheelView.setItems(Arrays.asList("0", "1", "2", "3", "4"));
        wheelView.setSelection(3);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelSelectedListener() {
            @Override
            public void onWheelSelected(int position, String item) {
                selected.add(position + ":" + item);
            }
        });
        activity.setContentView(wheelView);
        shadowOf(Looper.getMainLooper()).idle();
        // The test takes a third of the height as one row: with offset 1 there is one row above
        // and one below the selected row.
        itemHeight = wheelView.getHeight() / 3;
    }

    @Test
    public void selectionScrollsItsRowToTheMiddle() {
        // Row 3 is centred when the view has scrolled three rows, 3 * itemHeight.
        assertEquals(3 * itemHeight, wheelView.getScrollY());
        assertEquals("3", wheelView.getSelectedItem());
        // 设置选中项不回调监听者
        assertEquals(0, selected.size());
    }

    @Test
    public void scrollingReportsTheRowNearestTheMiddleAndReleaseSettlesOnIt() {
        // A scroll to 1⅓ rows is closest to row 1, which is reported at once, during the scroll.
        wheelView.scrollTo(0, itemHeight + itemHeight / 3);
        assertEquals(Arrays.asList("1:1"), selected);
        assertEquals("1", wheelView.getSelectedItem());

        long now = SystemClock.uptimeMillis();
        // Releasing starts the settle, and two idle seconds let it finish.
        wheelView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The wheel snaps from 1⅓ rows back to exactly one row, and settling on the same row
        // reports nothing new.
        assertEquals(itemHeight, wheelView.getScrollY());
        assertEquals(Arrays.asList("1:1"), selected);
    }
}
