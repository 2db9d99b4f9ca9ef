/*
 * Serializable video file entry with an id, a name and a list of PlaySet playback entries. Every
 * field is read-only, and Serializable lets the entry travel inside intent extras.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;
import java.util.List;

/**
 * 视频文件信息和各清晰度的播放地址
 */
public class FileSet implements Serializable{
    private String fileId;
    private String fileName;
    private List<PlaySet> playSet;

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public List<PlaySet> getPlaySet() {
        return playSet;
    }
}
