/*
 * Reply pairing a string result code with a NewsList that holds both the news items and the
 * banners.
 */
package com.evvizo.tiku.model;

import java.util.List;

/**
 * 资讯列表返回的结果：新闻和轮播图
 */
public class NewsResult {
    private String resultcode;
    private NewsList result;

    public String getResultcode() {
        return resultcode;
    }

    public NewsList getResult() {
        return result;
    }

    /**
     * A static nested class, so it can be created without an enclosing NewsResult. Either list may
     * be null when the reply lacks it.
     */
    public static class NewsList {
        private List<News> news;
        private List<BannerModel> banners;

        public List<News> getNews() {
            return news;
        }

        public List<BannerModel> getBanners() {
            return banners;
        }
    }
}
