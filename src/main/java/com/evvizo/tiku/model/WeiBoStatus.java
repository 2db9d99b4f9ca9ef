/*
 * Serializable status that travels as the "detail" extra into WeiBoDetailActivity. It holds ids,
 * text, counts, the posting WeiBoUser, its pictures and its comments.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一条微博
 */
public class WeiBoStatus implements Serializable{
    private String id;
    private String author;
    private String text;
    private String created_at;
    private int attitudes_count;
    private int comments_count;
    /**
     * Only attitudes_count and attitudes_status have setters, so these two can change in place,
     * for example after a tap on the status, while every other field stays as loaded.
     */
    private int attitudes_status;
    private WeiBoUser user;
    private List<WeiBoPic> pics;
    /**
     * The comments list is returned as stored, with no copy, so callers that modify it change this
     * status.
     */
    private List<WeiBoComment> comments;

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getAttitudes_count() {
        return attitudes_count;
    }

    public void setAttitudes_count(int attitudes_count) {
        this.attitudes_count = attitudes_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public int getAttitudes_status() {
        return attitudes_status;
    }

    public void setAttitudes_status(int attitudes_status) {
        this.attitudes_status = attitudes_status;
    }

    public WeiBoUser getUser() {
        return user;
    }

    public List<WeiBoPic> getPics() {
        return pics;
    }

    public List<WeiBoComment> getComments() {
        return comments;
    }
}
