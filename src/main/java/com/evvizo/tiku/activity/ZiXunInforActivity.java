/*
 * Opens CommentFragment with the url and id of the News in the "news" extra. If there is none, it
 * uses the url and id of the BannerModel in the "bannerModel" extra.
 */
package com.evvizo.tiku.activity;

import android.support.v4.app.Fragment;

import com.evvizo.tiku.fragment.CommentFragment;
import com.evvizo.tiku.model.BannerModel;
import com.evvizo.tiku.model.News;

/**
 * 资讯详情：列表中的资讯（"news"）或轮播图（"bannerModel"）的文章页及其评论
 */
public class ZiXunInforActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        News news = (News) getIntent().getSerializableExtra("news");
        if (news != null) {
            return CommentFragment.newInstance(news.getUrl(), news.getId());
        }
        // This line is reached only without a "news" extra. The caller must then supply
        // "bannerModel", because its getters are called with no null check.
        BannerModel banner = (BannerModel) getIntent().getSerializableExtra("bannerModel");
        return CommentFragment.newInstance(banner.getUrl(), banner.getId());
    }
}
