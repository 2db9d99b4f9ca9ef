/*
 * Checks Banner's automatic paging and its click reporting. setUp mirrors data that arrives late:
 * the adapter gets an empty title list, the banner starts, then that same list is filled and
 * notifyDataChanged is called, so the adapter must read the list it was given. The tests then
 * watch the title view and the pager's child pages.
 */
package com.evvizo.tiku.widget.banners;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvizo.tiku.R;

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
public class BannerTest {
    private Banner banner;
    private TextView titleView;
    private ViewPager viewPager;
    /**
     * Real positions passed to the click listener.
     */
    private final List<Integer> clicks = new ArrayList<Integer>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new Banner(activity, null);
        // A fixed 400x200 size gives the pager room to lay out its pages.
        activity.setContentView(banner, new ViewGroup.LayoutParams(400, 200));
        // 和 InformationFragment 一样：先用空列表建 adapter 并 start，数据到了再 notifyDataChanged
        List<String> titles = new ArrayList<String>();
        banner.init();
        banner.setBannerAdapter(new BannerAdapter<String>(titles) {
            @Override
            protected void bindTitle(TextView textView, String data) {
                textView.setText(data);
            }

            @Override
            public void bindImage(ImageView imageView, String data) {
                // The content description is set to the item text so the tests can find the page
                // that shows a given item.
                imageView.setContentDescription(data);
            }
        });
        banner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(int realPosition) {
                clicks.add(realPosition);
            }
        });
        banner.start();
        titles.addAll(Arrays.asList("a", "b", "c"));
        banner.notifyDataChanged();
        // Runs pending layout so the pager's children exist before the tests look at them.
        shadowOf(Looper.getMainLooper()).idle();
        titleView = (TextView) banner.findViewById(R.id.tv_banner_title);
        viewPager = (ViewPager) banner.findViewById(R.id.vp_banner);
    }

    @Test
    public void pagesTurnByThemselvesAndWrapAround() {
        assertEquals("a", titleView.getText().toString());
        for (String title : new String[]{"b", "c", "a"}) {
            // Each four-second idle must give exactly one automatic turn; the order b, c, a shows
            // that the last page wraps to the first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(title, titleView.getText().toString());
        }
    }

    @Test
    public void aClickReportsTheRealPositionOfThePage() {
        // 第一页左边的虚拟页就是最后一条
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if ("c".equals(viewPager.getChildAt(i).getContentDescription())) {
                viewPager.getChildAt(i).performClick();
            }
        }
        // Exactly one click, at position 2 for the last item, so only one laid-out page held "c".
        assertEquals(Arrays.asList(2), clicks);
    }
}
