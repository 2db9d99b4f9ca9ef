package com.evvizo.tiku.model;

/**
 * 服务器返回的错误信息：错误码和提示信息
 */
public class ErrorResult {
    /**
     * Same key as the resultcode of the other replies, so an error body fills it.
     */
    private String resultcode;
    private String result;

    /**
     * The getter is spelled ResultCode, unlike getResultcode in the other reply classes.
     */
    public String getResultCode() {
        return resultcode;
    }

    public String getResult() {
        return result;
    }
}
