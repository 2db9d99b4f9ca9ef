/*
 * Shows an endlessly scrolling image carousel with a title line. The inner PagerAdapter reports
 * the caller's item count times ROUNDS as virtual pages, and maps each virtual position to a real
 * item by modulo. It then asks the BannerAdapter to fill that page's ImageView and the title.
 * Calls must come in order: init inflates the layout and finds the pager, setBannerAdapter
 * attaches the pages, notifyDataChanged rebuilds them at the middle, and start begins the timed
 * page turns.
 */
package com.evvizo.tiku.widget.banners;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvizo.tiku.R;

/**
 * 资讯页头部的轮播图。页面首尾相接，ViewPager 的位置是虚拟位置，对真实条数取余得到真实位置；
 * start 之后每隔 INTERVAL 自动翻到下一页。
 */
public class Banner extends RelativeLayout {
    /**
     * Delay in milliseconds, used both for the first turn after start and for each repeat.
     */
    private static final long INTERVAL = 4000;
    // 虚拟页数为真实条数的 ROUNDS 倍，从中间开始，向左向右都能一直滑
    private static final int ROUNDS = 1000;
    private ViewPager viewPager;
    private TextView titleView;
    private BannerAdapter bannerAdapter;
    private OnBannerItemClickListener onBannerItemClickListener;

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // With no adapter yet the pager has no pages; with 3 items it has 3000.
            return bannerAdapter == null ? 0 : bannerAdapter.getCount() * ROUNDS;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // realPosition is final so the click listener below reports the real item; with 3
            // items, virtual page 1501 shows item 1501 % 3 = 1.
            final int realPosition = position % bannerAdapter.getCount();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bannerAdapter.bindImage(imageView, bannerAdapter.getItem(realPosition));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onBannerItemClick(realPosition);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据变化后重建所有页面
            return POSITION_NONE;
        }
    };

    private Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // The task reschedules itself after every run, so it keeps turning until its callback
            // is removed; the modulo wraps the last virtual page back to 0, and the count check
            // skips turning when there are no pages.
            if (pagerAdapter.getCount() > 0) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pagerAdapter.getCount());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.banner_view, this, true);
        viewPager = (ViewPager) findViewById(R.id.vp_banner);
        titleView = (TextView) findViewById(R.id.tv_banner_title);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bindTitle();
            }
        });
    }

    public void setBannerAdapter(BannerAdapter bannerAdapter) {
        this.bannerAdapter = bannerAdapter;
        viewPager.setAdapter(pagerAdapter);
    }

    public void start() {
        // Removing any pending turn first keeps repeated start calls from running two timers at
        // once.
        removeCallbacks(turnTask);
        postDelayed(turnTask, INTERVAL);
    }

    /**
     * 列表改动后调用：重建页面并回到第一条
     */
    public void notifyDataChanged() {
        pagerAdapter.notifyDataSetChanged();
        // Jumps without animation to the middle virtual page, a multiple of the item count, so the
        // real position is 0; with 3 items that is page 1500.
        viewPager.setCurrentItem(bannerAdapter.getCount() * (ROUNDS / 2), false);
        bindTitle();
    }

    private void bindTitle() {
        // Skips binding when the list is empty, since the modulo would divide by zero.
        if (bannerAdapter.getCount() > 0) {
            bannerAdapter.bindTitle(titleView, bannerAdapter.getItem(viewPager.getCurrentItem() % bannerAdapter.getCount()));
        }
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    public interface OnBannerItemClickListener {
        void onBannerItemClick(int realPosition);
    }
}
