/*
 * Wraps a list of per-item download counts with an int result code; both are stored as set, and
 * the list stays null until setResult runs.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;
import java.util.List;

/**
 * 下载数量列表
 */
public class DownloadCount implements Serializable{
    private List<DownloadInfo> result;
    private int resultcode;

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public List<DownloadInfo> getResult() {
        return result;
    }

    public void setResult(List<DownloadInfo> result) {
        this.result = result;
    }
}
