/*
 * Serializable user record whose fields are all strings: id, token, name, age, sex, header_url,
 * mood, ext, phone and pwd. Id, token, mood and ext have only getters. Name, age, sex, header_url,
 * phone and pwd also have setters, so those six can be edited in place on a loaded record, and the
 * record keeps those edits as long as the same object is used.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;

/**
 * 用户信息，登录后缓存在本地
 */
public class UserInfo implements Serializable{
    private String id;
    /**
     * No setter exists for the token, so it stays as loaded for the life of this object.
     */
    private String token;
    private String name;
    private String age;
    private String sex;
    private String header_url;
    private String mood;
    private String ext;
    private String phone;
    private String pwd;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public String getMood() {
        return mood;
    }

    public String getExt() {
        return ext;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
