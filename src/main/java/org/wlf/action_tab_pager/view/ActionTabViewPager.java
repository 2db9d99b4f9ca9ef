/*
 * A ViewPager whose swipe paging can be switched off, either with the isSlipping XML attribute or
 * with setSlipping. When switched off, it neither intercepts nor consumes touch events, so its
 * children receive them.
 */
package org.wlf.action_tab_pager.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.wlf.action_tab_pager.R;

/**
 * 可设置是否允许滑动的ViewPager
 */
public class ActionTabViewPager extends ViewPager {
	private boolean slipping = true;

	public ActionTabViewPager(Context context) {
		super(context);
	}

	public ActionTabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray attr = context.obtainStyledAttributes(attrs,
				R.styleable.ActionTabViewPager);
		// The attribute defaults to the field's initial true. recycle returns the TypedArray for
		// reuse.
		slipping = attr.getBoolean(R.styleable.ActionTabViewPager_isSlipping,
				slipping);
		attr.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here means the pager never steals a gesture from its children.
		if (!slipping) {
			return false;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch unconsumed, so dragging cannot change pages.
		if (!slipping) {
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

	public boolean getSlipping() {
		return slipping;
	}

	public void setSlipping(boolean isSlipping) {
		this.slipping = isSlipping;
	}
}
