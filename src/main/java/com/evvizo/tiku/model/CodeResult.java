/*
 * Activation reply holding a result code and a result string. Unlike Result, its resultcode is an
 * int.
 */
package com.evvizo.tiku.model;

/**
 * 激活动态口令返回的结果
 */
public class CodeResult {
    private int resultcode;
    private String result;

    public int getResultcode() {
        return resultcode;
    }

    public String getResult() {
        return result;
    }
}
