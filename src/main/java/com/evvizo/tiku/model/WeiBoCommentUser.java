/*
 * Serializable commenter with a name and a header_url. Both have setters, so a WeiBoComment built
 * locally can carry one.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;

/**
 * 评论微博的用户
 */
public class WeiBoCommentUser implements Serializable{
    private String name;
    private String header_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }
}
