/*
 * Keeps a ViewPager of android.app.Fragment pages in step with a RadioGroup of tab buttons,
 * treating the index of each direct RadioGroup child as the position of its page. A tap reaches
 * onCheckedChanged, which finds that index, moves the pager and calls selectTab. A swipe reaches
 * onPageSelected, which checks the matching button and so goes back through the same path.
 * selectTab shows the matching child of the optional tab container and reports the position to the
 * listener. setup must run before any page or check event, because both handlers read the fields
 * it sets.
 */
package org.wlf.action_tab_pager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.wlf.action_tab_pager.view.ActionTabViewPager;

/**
 * NativeFragmentTabAdapter 使用android.app.Fragment的tab适配器
 */
public class NativeFragmentTabAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Starts as an empty list, so a null constructor argument gives zero pages instead of failing
	 * in getCount.
	 */
	private List<? extends Fragment> fragments = new ArrayList<Fragment>();

	private RadioGroup radioGroup;
	private ActionTabViewPager viewPager;
	private LinearLayout tabContainer;
	private OnActionTabChangeListener tabChangeListener;
	private boolean smoothScroll = false;

	public NativeFragmentTabAdapter(final FragmentManager fm,
			final List<? extends Fragment> fragments) {

		super(fm);
		if (null != fragments) {
			this.fragments = fragments;
		}
	}

	/**
	 * @param smoothScroll
	 *            切换ViewPager是否带过渡效果
	 * @param isSlipping
	 *            是否允许滑动切换
	 */
	public void setup(final RadioGroup radioGroup,
			final ActionTabViewPager viewPager, boolean smoothScroll,
			boolean isSlipping) {

		this.radioGroup = radioGroup;
		radioGroup.setOnCheckedChangeListener(this);

		this.viewPager = viewPager;
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
		// Keeps one page on each side of the current one instantiated; with four pages and page 2
		// shown, pages 1 and 3 stay as well.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setSlipping(isSlipping);

		this.smoothScroll = smoothScroll;
	}

	/**
	 * @param tabContainer
	 *            tab对应的View容器，适用于tab即是view的情况，这种情况不需要设置radiogroup的选中图标，而是通过显示对应的view使得每个
	 *            tabview看上去获得选中状态
	 */
	public void setup(final RadioGroup radioGroup,
			final ActionTabViewPager viewPager, final LinearLayout tabContainer,
			boolean smoothScroll, boolean isSlipping) {

		this.radioGroup = radioGroup;
		radioGroup.setOnCheckedChangeListener(this);

		this.viewPager = viewPager;
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setSlipping(isSlipping);

		this.tabContainer = tabContainer;
		// The container itself is made visible here, and selectTab later picks which of its
		// children shows.
		tabContainer.setVisibility(View.VISIBLE);

		this.smoothScroll = smoothScroll;
	}

	@Override
	public Fragment getItem(final int position) {

		// FragmentPagerAdapter asks for a fragment only when none is stored for this position yet,
		// so the list must hold one ready fragment per page.
		return fragments.get(position);
	}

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
		// If there is no button at this position, or the button has no id, the result is NO_ID and
		// the buttons are left as they are.
		int tabId = (childView != null) ? childView.getId() : View.NO_ID;
		if (View.NO_ID != tabId) {
			// Checking the button calls onCheckedChanged, which sets the current item again and
			// runs selectTab, so selectTab is called here only when the button is checked already.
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
		// Only direct children are searched, so the order of buttons in the group must match the
		// page order; an id found on no child leaves position at -1 and nothing moves.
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
			viewPager.setCurrentItem(position, smoothScroll);
			// When setCurrentItem moves to a new page, onPageSelected also runs and calls
			// selectTab for the same position, so one tap can reach the listener twice.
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
						// INVISIBLE keeps each child's space; with three children and position 1,
						// only the middle one shows and none shift.
						childView.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		if (tabChangeListener != null) {
			tabChangeListener.onActionTabChanged(position);
		}
	}
}
