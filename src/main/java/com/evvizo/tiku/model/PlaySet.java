/*
 * Serializable playback entry with a url and an int width, vwidth, both read-only.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;

/**
 * 视频的一种清晰度：播放地址和宽度
 */
public class PlaySet implements Serializable{
    private String url;
    private int vwidth;

    public String getUrl() {
        return url;
    }

    public int getVwidth() {
        return vwidth;
    }
}
