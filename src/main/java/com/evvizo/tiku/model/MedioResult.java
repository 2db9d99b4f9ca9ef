/*
 * Wraps a list of Medio items with an int result code, in the same shape as DownloadCount; both
 * fields stay null or zero until their setters run.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;
import java.util.List;

/**
 * 媒体列表返回实体
 */

public class MedioResult implements Serializable{
    private int resultcode;
    private List<Medio> result;

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public List<Medio> getResult() {
        return result;
    }

    public void setResult(List<Medio> result) {
        this.result = result;
    }
}
