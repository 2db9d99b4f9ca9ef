/*
 * Serializable comment with content, date and the commenting WeiBoCommentUser. Each field has a
 * getter and a setter, so a comment can be built locally one field at a time, for example right
 * after posting.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;

/**
 * 微博的评论
 */
public class WeiBoComment implements Serializable{
    private String content;
    private String date;
    private WeiBoCommentUser user;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public WeiBoCommentUser getUser() {
        return user;
    }

    public void setUser(WeiBoCommentUser user) {
        this.user = user;
    }
}
