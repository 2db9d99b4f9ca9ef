/*
 * Holds the list of statuses in a Weibo reply; the list is stored as given and is null until
 * setStatuses is called.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;
import java.util.List;

/**
 * 微博返回的数据模型
 */
public class WeiBoBean implements Serializable{
    private List<WeiBoStatus> statuses;

    public List<WeiBoStatus> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<WeiBoStatus> statuses) {
        this.statuses = statuses;
    }
}
