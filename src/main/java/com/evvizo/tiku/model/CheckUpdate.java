/*
 * Read-only update reply with a result code, the latest and minimum version codes, version name,
 * remark and download url. There are no setters or constructor, so only code that writes the
 * private fields directly can give them values.
 */
package com.evvizo.tiku.model;

/**
 * 软件版本更新信息
 */
public class CheckUpdate {
    private int resultcode;
    private int versioncode;
    private int mincode;
    private String versionname;
    private String remark;
    private String url;

    public int getResultcode() {
        return resultcode;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public int getMincode() {
        return mincode;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }
}
