/*
 * Serializable banner data with title, picture list, content, id and url, all with getters only.
 * Being Serializable lets ZiXunInforActivity receive it as the "bannerModel" intent extra and read
 * its url and id.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯轮播图
 */
public class BannerModel implements Serializable{
    private String title;
    private List<String> pic;
    private String content;
    private String id;
    private String url;

    public String getTitle() {
        return title;
    }

    public List<String> getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
