/*
 * Keeps a ViewPager of support-library Fragment pages in step with a RadioGroup of tab buttons,
 * treating the index of each direct RadioGroup child as the position of its page. A tap goes to
 * onCheckedChanged, which finds that index, moves the pager and calls selectTab. A swipe goes to
 * onPageSelected, which checks the matching button and so returns through onCheckedChanged.
 * selectTab shows the matching child of the optional tab container and reports the position to the
 * listener. setup must run before any page or check event, because both handlers read the fields
 * it sets.
 */
package org.wlf.action_tab_pager.support;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.wlf.action_tab_pager.OnActionTabChangeListener;
import org.wlf.action_tab_pager.view.ActionTabViewPager;

/**
 * FragmentTabAdapter
 * <p/>
 * 使用support库Fragment的tab适配器
 */
public class FragmentTabAdapter extends FragmentPagerAdapter implements
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Starts as an empty list, so a null constructor argument gives zero pages rather than failing
     * in getCount.
     */
    private List<? extends Fragment> fragments = new ArrayList<Fragment>();

    private RadioGroup radioGroup;
    private ActionTabViewPager viewPager;
    private LinearLayout tabContainer;
    private OnActionTabChangeListener tabChangeListener;
    private boolean smoothScroll = false;

    public FragmentTabAdapter(final FragmentManager fm,
                              final List<? extends Fragment> fragments) {

        super(fm);
        if (null != fragments) {
            this.fragments = fragments;
        }
    }

    /**
     * @param smoothScroll 切换ViewPager是否带过渡效果
     * @param isSlipping   是否允许滑动切换
     */
    public void setup(final RadioGroup radioGroup,
                      final ActionTabViewPager viewPager, boolean smoothScroll,
                      boolean isSlipping) {

        this.radioGroup = radioGroup;
        radioGroup.setOnCheckedChangeListener(this);

        this.viewPager = viewPager;
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
        // Keeps one page on each side of the current one instantiated; with five pages and page 2
        // shown, pages 1 and 3 stay as well.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setSlipping(isSlipping);

        this.smoothScroll = smoothScroll;
    }

    /**
     * @param tabContainer 放置tab的容器
     */
    public void setup(final RadioGroup radioGroup,
                      final ActionTabViewPager viewPager,
                      final LinearLayout tabContainer, boolean smoothScroll,
                      boolean isSlipping) {

        // Without a tab container, tabContainer stays as it was and selectTab only notifies the
        // listener.
        this.radioGroup = radioGroup;
        radioGroup.setOnCheckedChangeListener(this);

        this.viewPager = viewPager;
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setSlipping(isSlipping);

        this.tabContainer = tabContainer;
        // The container is made visible once; selectTab later chooses which of its children shows.
        tabContainer.setVisibility(View.VISIBLE);

        this.smoothScroll = smoothScroll;
    }

    @Override
    public Fragment getItem(final int position) {

        // FragmentPagerAdapter calls this only when no fragment is stored for the position yet, so
        // each list entry must already be a usable fragment for its page.
        return fragments.get(position);
    }

    @Override
    public int getCount() {

        return fragments.size();
    }

    public void setTabChangeListener(OnActionTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        View childView = radioGroup.getChildAt(position);
        // No button at this position, or a button without an id, gives NO_ID and leaves the
        // buttons unchanged.
        int tabId = (childView != null) ? childView.getId() : View.NO_ID;
        if (View.NO_ID != tabId) {
            // check() leads back into onCheckedChanged, which calls setCurrentItem for the page
            // already shown and selectTab, so selectTab is called here only when the tab is
            // checked already.
            if (radioGroup.getCheckedRadioButtonId() != tabId) {
                radioGroup.check(tabId);
            } else {
                selectTab(position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // select viewpager
        int position = -1;
        // Only direct children are searched, so the button order must match the page order; an id
        // found on no child leaves position at -1 and nothing moves.
        for (int index = 0; index < group.getChildCount(); index++) {
            View childView = group.getChildAt(index);
            if (childView != null) {
                if (childView.getId() == checkedId) {
                    position = index;
                    break;
                }
            }
        }
        if (position != -1) {
            // For example, tapping the third button while page 0 shows gives position 2.
            // setCurrentItem(2) fires onPageSelected(2), which finds that button checked and calls
            // selectTab(2), and then this method calls selectTab(2) again.
            viewPager.setCurrentItem(position, smoothScroll);
            selectTab(position);
        }
    }

    private void selectTab(int position) {
        // select tab
        if (tabContainer != null) {
            for (int index = 0; index < tabContainer.getChildCount(); index++) {
                View childView = tabContainer.getChildAt(index);
                if (childView != null) {
                    if (index == position) {
                        childView.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps each child's space; with three children and position 2,
                        // only the last child shows and the others keep their places.
                        childView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        if (tabChangeListener != null) {
            // The listener receives the page position, not the button id.
            tabChangeListener.onActionTabChanged(position);
        }
    }
}
