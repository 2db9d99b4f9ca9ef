/*
 * Holds one poster string, read only through its getter. There is no setter or constructor to fill
 * it.
 */
package com.evvizo.tiku.model;

/**
 * 启动页广告
 */
public class Advertisement {
    private String poster;

    public String getPoster() {
        return poster;
    }
}
