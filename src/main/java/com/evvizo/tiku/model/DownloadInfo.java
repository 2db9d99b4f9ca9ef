/*
 * Pairs an abbreviate string with a download count, both kept as strings exactly as set; it is the
 * element type of DownloadCount's result list.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;

/**
 * 下载数量对象
 */

public class DownloadInfo implements Serializable{
    private String abbreviate;
    private String count;

    public String getAbbreviate() {
        return abbreviate;
    }

    public void setAbbreviate(String abbreviate) {
        this.abbreviate = abbreviate;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
