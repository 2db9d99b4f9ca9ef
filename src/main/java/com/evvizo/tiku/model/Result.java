/*
 * Generic reply with a string result code and a string message, both read-only.
 */
package com.evvizo.tiku.model;

/**
 * 通用返回结果：结果码和提示信息
 */
public class Result {
    private String resultcode;
    private String result;

    public String getResultcode() {
        return resultcode;
    }

    public String getResult() {
        return result;
    }
}
