/*
 * One video entry with file name, creation time and image url, all strings and read-only. Unlike
 * FileSet and VideoDirec, it is not Serializable.
 */
package com.evvizo.tiku.model;

/**
 * 视频列表中的一个视频
 */
public class VideoList {
    private String fileName;
    private String createTime;
    private String imageUrl;

    public String getFileName() {
        return fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
