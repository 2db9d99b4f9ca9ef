/*
 * Reply pairing a string result code with the list of top-level VideoDirec nodes.
 */
package com.evvizo.tiku.model;

import java.util.List;

/**
 * 视频目录返回的结果
 */
public class VideoDirecResult {
    private String resultcode;
    private List<VideoDirec> result;

    public String getResultcode() {
        return resultcode;
    }

    public List<VideoDirec> getResult() {
        return result;
    }
}
