/*
 * Keeps one root view across view teardown and runs onLoad once the view exists and the fragment
 * is shown to the user, and onUnload when it is hidden after loading. onViewCreated and
 * setUserVisibleHint both check the shared viewCreated and loaded flags, so whichever of the two
 * happens last triggers the load. onDestroyView detaches the kept view and clears viewCreated, but
 * loaded keeps its value.
 */
package org.wlf.action_tab_pager.fragment.v4;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带有初始化UI和加载生命周期方法的Fragment
 */
public abstract class ActionTabFragment extends Fragment {
	private View rootView;
	private boolean viewCreated = false;
	private boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first call builds the view through createView. Later calls, after onDestroyView, go
		// to reuseView, which by default hands back the kept view.
		if (rootView == null) {
			rootView = createView(inflater, container, savedInstanceState);
		} else {
			rootView = reuseView(inflater, container, savedInstanceState);
		}
		return rootView;
	}

	/**
	 * 创建一个新的view,用于高度定制这个fragment的界面
	 */
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 复用已有的view
	 */
	public View reuseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Keeps rootView in step with the view the framework actually passes in.
		if (rootView != view) {
			rootView = view;
		}
		// we use a boolean to guard against multiple call to onLoad() if both
		// onViewCreated() and setUserVisibleHint() will call performLoad()
		viewCreated = true;
		// If the fragment is not yet visible, loading waits for setUserVisibleHint(true).
		if (getUserVisibleHint() && !loaded) {
			performLoad();
		}
	}

	/**
	 * 获得创建的view
	 */
	public View getRootView() {
		return rootView;
	}

	public boolean getLoaded() {
		return loaded;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The kept view must leave its old parent, because a ViewGroup rejects a child that
		// already has a parent when it is added again on the next onCreateView.
		if (rootView != null && (rootView.getParent() instanceof ViewGroup)) {
			final ViewGroup group = (ViewGroup) rootView.getParent();
			group.removeView(rootView);
		}

		// Clearing this flag stops a visibility change from calling onLoad while no view exists.
		viewCreated = false;
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			if (viewCreated && !loaded) {
				performLoad();
			}
		} else {
			// onUnload runs only after a matching onLoad, so hiding a fragment that never loaded
			// does nothing.
			if (loaded) {
				performUnload();
			}

		}
	}

	private void performLoad() {
		// The flag is set before onLoad runs, so a reentrant visibility change cannot trigger a
		// second load.
		loaded = true;
		onLoad();
	}

	private void performUnload() {
		loaded = false;
		onUnload();
	}

	/**
	 * called after the rootView composed by this fragment has been created and
	 * be user visible
	 */
	protected void onLoad() {

	}

	protected void onUnload() {

	}

}
