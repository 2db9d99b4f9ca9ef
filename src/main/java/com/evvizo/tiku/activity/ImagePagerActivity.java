/*
 * Pages through the urls in the "image_urls" extra, with one ImageDetailFragment per url, and
 * opens at the "image_index" extra, or at 0 if that extra is absent.
 */
package com.evvizo.tiku.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.evvizo.tiku.R;
import com.evvizo.tiku.fragment.ImageDetailFragment;

import java.util.List;

/**
 * 图片浏览：每页一张大图，从点击的那一张开始
 */
public class ImagePagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // The caller must supply this list, because both getCount and getItem read it, and its
        // order sets the page order.
        final List<String> urls = (List<String>) getIntent().getSerializableExtra("image_urls");
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The state pager adapter destroys the fragments of pages far from the current one and
        // keeps only their saved state.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(urls.get(position));
            }

            @Override
            public int getCount() {
                return urls.size();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
    }
}
