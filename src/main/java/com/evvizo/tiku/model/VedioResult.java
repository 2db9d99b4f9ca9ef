/*
 * Reply pairing a string result code with a VedioInfo that wraps the list of FileSet entries.
 */
package com.evvizo.tiku.model;

import java.util.List;

/**
 * 视频播放信息返回的结果
 */
public class VedioResult {
    private String resultcode;
    private VedioInfo result;

    public String getResultcode() {
        return resultcode;
    }

    public VedioInfo getResult() {
        return result;
    }

    /**
     * The extra level means the files are read as getResult().getFileSet(), and either step can be
     * null if the reply lacks it.
     */
    public static class VedioInfo {
        private List<FileSet> fileSet;

        public List<FileSet> getFileSet() {
            return fileSet;
        }
    }
}
