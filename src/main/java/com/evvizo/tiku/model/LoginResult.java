/*
 * Login reply pairing a string result code with the UserInfo it carries.
 */
package com.evvizo.tiku.model;

/**
 * 登录返回的结果
 */
public class LoginResult {
    private String resultcode;
    private UserInfo result;

    public String getResultcode() {
        return resultcode;
    }

    public UserInfo getResult() {
        return result;
    }
}
