/*
 * Pairs a RadioGroup of tab buttons with a ViewPager whose pages are plain Views from a
 * caller-supplied list, which the adapter adds to and removes from the pager itself. The index of
 * a button in the group is its page position. onCheckedChanged moves the pager and calls
 * selectTab, while onPageSelected checks the matching button and so goes back through
 * onCheckedChanged. selectTab shows the matching tab-container child and reports the position to
 * the listener. setup has to run before events arrive, because both handlers read the fields it
 * fills.
 */
package org.wlf.action_tab_pager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.wlf.action_tab_pager.view.ActionTabViewPager;

/**
 * ViewPagerTabAdapter 以View作为页面的tab适配器
 * 
 */

public class ViewPagerTabAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * A null constructor list leaves this empty list in place, giving zero pages.
	 */
	private List<View> views = new ArrayList<View>();

	private RadioGroup radioGroup;
	private ActionTabViewPager viewPager;
	private LinearLayout tabContainer;
	private OnActionTabChangeListener tabChangeListener;
	private boolean smoothScroll = false;

	public ViewPagerTabAdapter(List<View> views) {
		if (null != views) {
			this.views = views;
		}
	}

	public void setup(RadioGroup radioGroup, ActionTabViewPager viewPager,
			boolean smoothScroll, boolean isSlipping) {

		this.radioGroup = radioGroup;
		radioGroup.setOnCheckedChangeListener(this);

		this.viewPager = viewPager;
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setSlipping(isSlipping);

		this.smoothScroll = smoothScroll;
	}

	public void setup(RadioGroup radioGroup, ActionTabViewPager viewPager,
			LinearLayout tabContainer, boolean smoothScroll, boolean isSlipping) {

		this.radioGroup = radioGroup;
		radioGroup.setOnCheckedChangeListener(this);

		this.viewPager = viewPager;
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setSlipping(isSlipping);

		this.tabContainer = tabContainer;
		// The container is made visible once; selectTab decides which of its children shows.
		tabContainer.setVisibility(View.VISIBLE);

		this.smoothScroll = smoothScroll;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = this.views.get(position);
		// A view that still has a parent is not added again, because addView throws for a view
		// that already has a parent. It is returned either way so that isViewFromObject can match
		// it.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (container != null) {
			// Only detaches the view; it stays in the list and is added again by instantiateItem
			// when its page comes back into range.
			container.removeView(this.views.get(position));
		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as the key object.
		return view == object;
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
			// check() fires onCheckedChanged, which sets the same page again and calls selectTab,
			// so selectTab is called here only when the tab is checked already.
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
		// Only direct children count, so page positions follow the order of buttons in the group;
		// an id found on none of them keeps position at -1 and nothing moves.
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
			// If setCurrentItem changed the page, onPageSelected has already called selectTab for
			// this position, so the listener may hear of one tap twice.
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
						// INVISIBLE keeps the child's layout space; with position 0 and three
						// children, child 0 shows and children 1 and 2 hide without shifting.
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
