/*
 * Pages through a fixed list of ImageView objects in a ViewPager: each page is the view itself,
 * added to the container when shown and removed when discarded.
 */
package com.evvizo.tiku.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Each page's view; a null list gives zero pages.
     */
    private List<ImageView> images;

    public ImagePagerAdapter(List<ImageView> images) {

        this.images = images;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

        ((ViewPager) container).removeView(images.get(position));

    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {

        return images == null ? 0 : images.size();
    }

    /**
     * Inserts the view at index 0 of the pager and returns the view itself as the page key, which
     * isViewFromObject compares by identity.
     */
    @Override
    public Object instantiateItem(View container, int position) {

        ((ViewPager) container).addView(images.get(position), 0);

        return images.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {

        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
