/*
 * Serializable poster of a status, with id, screen name and two avatar urls, all read-only.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;

/**
 * 发微博的用户
 */
public class WeiBoUser implements Serializable{
    private String id;
    private String screen_name;
    private String avatar_large;
    private String avatar_hd;

    public String getId() {
        return id;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public String getAvatar_hd() {
        return avatar_hd;
    }
}
