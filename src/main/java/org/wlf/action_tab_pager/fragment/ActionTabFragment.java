/*
 * Lets a pager-hosted fragment keep one content view across view destruction and run its load and
 * unload hooks only while it is shown. onCreateView builds the view once and afterwards returns
 * the cached one through reuseContentView. onDestroyView detaches it from its parent so it can be
 * attached again. Loading starts at whichever comes last, onViewCreated or a true visibility hint,
 * and a false hint unloads data that was loaded.
 */
package org.wlf.action_tab_pager.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ActionTabFragment.java 使得fragment可以懒加载
 */
public abstract class ActionTabFragment extends Fragment {
	private View contentView;
	private boolean viewCreated = false;
	private boolean dataLoaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contentView == null) {
			// If this returns null, contentView stays null and createContentView is tried again on
			// the next call.
			contentView = createContentView(inflater, container,
					savedInstanceState);
		} else {
			contentView = reuseContentView(inflater, container,
					savedInstanceState);
		}
		return contentView;
	}

	/**
	 * 创建内容View，仅在尚无contentView时调用，已有时调用{@link #reuseContentView}
	 */
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 复用contentView
	 * 
	 * <p>
	 * 可在此方法内添加复用逻辑，如防止重复添加View到另一个View中
	 */
	public View reuseContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (this.contentView != view) {
			this.contentView = view;
		}
		viewCreated = true;

		// Covers a visibility hint that arrived as true before the view existed, which
		// setUserVisibleHint could not act on at the time.
		if (getUserVisibleHint() && (!this.dataLoaded)) {
			lazyLoad();
		}
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * 判断是否加载过数据
	 */
	public boolean isDataLoaded() {
		return this.dataLoaded;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (contentView != null) {
			// Removing the view from its old parent lets onCreateView return the same view to be
			// added to a new container.
			if (contentView.getParent() instanceof ViewGroup) {
				((ViewGroup) contentView.getParent())
						.removeView(contentView);
			}
		}
		viewCreated = false;
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (this.viewCreated && (!this.dataLoaded)) {
				lazyLoad();
			}
		} else {
			if (this.dataLoaded) {
				lazyUnload();
			}
		}
	}

	private void lazyLoad() {
		// The flag is set before the hook, so a repeated true hint during onLazyLoad does not load
		// twice.
		this.dataLoaded = true;
		onLazyLoad();
	}

	private void lazyUnload() {
		this.dataLoaded = false;
		onLazyUnload();
	}

	protected void onLazyLoad() {
	}

	protected void onLazyUnload() {
	}
}
