/*
 * Checks when VerticalSwipeRefreshLayout asks for more data. showList builds a list of a given
 * number of rows inside the layout, dragUp sends a full upward drag through the list, and the load
 * listener records each footer view it is given. Loading starts with setLoading(true) inside the
 * listener and ends with setLoading(false), which removes the footer.
 */
package com.evvizo.tiku.widget;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvizo.tiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerticalSwipeRefreshLayoutTest {
    /**
     * Each footer view passed to onLoad; the list size counts load requests.
     */
    private final List<View> footers = new ArrayList<View>();
    private VerticalSwipeRefreshLayout layout;
    private ListView listView;

    /**
     * Each call makes a new activity, so every test starts with a fresh layout and list.
     */
    private void showList(int rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new VerticalSwipeRefreshLayout(activity, null);
        listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Collections.nCopies(rows, "item")));
        layout.addView(listView);
        // 和 InformationFragment 一样：onLoad 里先 setLoading(true)
        layout.setOnLoadListener(new VerticalSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad(View footerView) {
                footers.add(footerView);
                // Marks loading as in progress, so a further drag does not start another load.
                layout.setLoading(true);
            }
        });
        activity.setContentView(layout);
        // Lays out the list so the visible rows are known before any drag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 手指按在第三行上向上拖再松开 */
    private void dragUp() {
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 100 to y 20 in two steps before release, 80 px upward.
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 60, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 20, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draggingAtTheLastRowLoadsOnceWithTheFooterShown() {
        // Three rows all fit on screen, so the last row is visible and the drag loads.
        showList(3);
        dragUp();
        assertEquals(1, footers.size());
        assertEquals("加载更多", ((TextView) footers.get(0).findViewById(R.id.tv_load_more)).getText().toString());
        // The footer shows its prompt text with the progress bar hidden.
        assertEquals(View.GONE, footers.get(0).findViewById(R.id.pb_load_progress).getVisibility());
        assertEquals(1, listView.getFooterViewsCount());

        // 加载中再拖动不会再次加载
        dragUp();
        assertEquals(1, footers.size());

        layout.setLoading(false);
        // Ending the load detaches the footer from the list.
        assertEquals(0, listView.getFooterViewsCount());
    }

    @Test
    public void draggingAboveTheLastRowDoesNotLoad() {
        // With 1000 rows the last row is off screen, so the same drag asks for nothing.
        showList(1000);
        dragUp();
        assertEquals(0, footers.size());
    }
}
