/*
 * Describes one download by url, title and index; the file name has no setter of its own and is
 * derived from the url each time setUrl runs.
 */
package com.evvizo.tiku.model;

/**
 * 下载实体：下载路径、标题、下载文件名和索引
 */

public class DownloadFile {
    private String url;
    private String title;
    private String fileName;
    private int index;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        // For a url "a/b.mp4" lastSlash is 1 and fileName becomes "/b.mp4", keeping the leading
        // slash; a url with no slash gives -1 and substring throws.
        int lastSlash=url.lastIndexOf("/");
        fileName=url.substring(lastSlash);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
