/*
 * Shows a four-page swipeable intro of full-screen images, with a row of dots and a button that
 * leaves the intro. onCreateView runs its setup steps in a fixed order: views are found, bitmaps
 * and the pager adapter are built, listeners are wired, and dots come last because their count is
 * taken from the bitmaps list. Page swipes and dot taps both go through updateIndicator, which
 * keeps currentPosition and the single disabled dot in step.
 */
package com.evvizo.tiku.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvizo.tiku.AppHelper;
import com.evvizo.tiku.R;
import com.evvizo.tiku.activity.MainActivity;
import com.evvizo.tiku.adapter.ImagePagerAdapter;
import com.evvizo.tiku.until.BitmapLoader;
import com.evvizo.tiku.until.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends Fragment implements View.OnClickListener {
	private ImagePagerAdapter pagerAdapter;
	private ViewPager viewPager;
	/**
	 * One dot per page, taken from indicatorLayout's children; the disabled dot marks the current
	 * page.
	 */
	private ImageView[] indicators;
	private int currentPosition;
    private Button goButton;
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private List<ImageView> imageViews;
	private CacheManager prefs;
	private LinearLayout indicatorLayout;
	private BitmapLoader bitmapLoader;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		prefs = AppHelper.getInstance().getConfigManager();
		findViews(view);
        initBitmaps();
        initListeners();
        initIndicators();
		return view;
	}
	private void initIndicators() {
	// Assumes indicatorLayout already holds at least one child per bitmap, in page order; child i
	// becomes the dot for page i.
	indicators = new ImageView[bitmaps.size()];
	for (int i = 0; i < bitmaps.size(); i++) {
		indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
		indicators[i].setEnabled(true);//设置白色点背景为可用
		indicators[i].setOnClickListener(this);//设置白色圆点监听为自己
		// The tag is the page index that onClick reads back.
		indicators[i].setTag(i);//设置表示
	}

		currentPosition = 0;//设置该表示为0
		indicators[currentPosition].setEnabled(false );//设置0的为不可用，表示该点为灰色
}

	private void findViews(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.guide_viewPager);
		goButton = (Button) view.findViewById(R.id.btn_go);
		indicatorLayout=(LinearLayout)view.findViewById(R.id.ll);
	}
	private void initBitmaps() {
		bitmapLoader=BitmapLoader.getInstance();
		Bitmap bitmap1=bitmapLoader.loadBitmap(R.drawable.guide1,getActivity());
		Bitmap bitmap2 =bitmapLoader.loadBitmap(R.drawable.guide2,getActivity());
		Bitmap bitmap3 =bitmapLoader.loadBitmap(R.drawable.guide3,getActivity());
		Bitmap bitmap4=bitmapLoader.loadBitmap(R.drawable.guide4,getActivity());
		bitmaps.add(bitmap1);
		bitmaps.add(bitmap2);
		bitmaps.add(bitmap3);
		bitmaps.add(bitmap4);
		imageViews=new ArrayList<ImageView>();
		// List index equals page index for the adapter, the dots and the tags.
		for(int i=0;i<bitmaps.size();i++){
			ImageView imageview=new ImageView(getActivity());
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			imageview.setImageBitmap(bitmaps.get(i));
			imageViews.add(imageview);
		}
		pagerAdapter = new ImagePagerAdapter(imageViews);
		viewPager.setAdapter(pagerAdapter);
	}
	private void initListeners() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
				// Index 3 is the last of the four bitmaps loaded in initBitmaps, so the button
				// shows only on the final page.
				if (position == 3) {
					goButton.setVisibility(View.VISIBLE);
				} else {
					goButton.setVisibility(View.GONE);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Releases the loaded bitmaps, stores COME=1 in prefs, opens MainActivity and
				// finishes the host activity, so back does not return to the intro.
				bitmapLoader.releaseBitmaps();
				prefs.putString("COME", "1");
				startActivity(new Intent(getActivity(), MainActivity.class));
				GuideFragment.this.getActivity().finish();
			}
		});
	}
	private void updateIndicator(int position) {
		// Ignores out-of-range indexes and repeats; for a move from 0 to 2, dot 2 is disabled, dot
		// 0 is re-enabled and currentPosition becomes 2.
		if (position < 0 || position > bitmaps.size() - 1
				|| currentPosition == position) {
			return;
		}
		indicators[position].setEnabled(false);
		indicators[currentPosition].setEnabled(true);
		currentPosition = position;
	}
	private void goToPage(int index) {
		if (index < 0 || index >= bitmaps.size()) {
			return;
		}
		viewPager.setCurrentItem(index);
	}
	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();//由于前面没有传递数据，只有点击事件，所以没有数据传递，只有表示
		// When index differs from the shown page, setCurrentItem fires onPageSelected, which
		// already moves the dot; this call then returns early because currentPosition equals
		// index.
		goToPage(index);//设置不同的图片
		updateIndicator(index);//更新点
	}
}
