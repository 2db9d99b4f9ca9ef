/*
 * Serializable holder for one picture url, read only through getUrl.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;

/**
 * 微博图片的地址
 */
public class PicInfo implements Serializable{
    private String url;

    public String getUrl() {
        return url;
    }
}
