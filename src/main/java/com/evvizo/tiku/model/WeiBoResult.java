/*
 * Reply pairing a string result code with a WeiBoBean result.
 */
package com.evvizo.tiku.model;

/**
 * 微博列表返回的结果
 */
public class WeiBoResult {
    private String resultcode;
    private WeiBoBean result;

    public String getResultcode() {
        return resultcode;
    }

    public WeiBoBean getResult() {
        return result;
    }
}
