/*
 * Holds the reply to a change of answer or question type: a string status and an int status, lists
 * of new and updated questions, and the questions of the type before and after the change, each
 * grouped by type through NewSubj. Each field is only stored and returned by its plain accessor,
 * and nothing is derived.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;
import java.util.List;

/**
 * 修改答案或者类型返回的数据模型
 */
public class ChangeResult implements Serializable{
    private String status;//-- 结果的状态
    private List<Question> newsubject;//-- 新的题目
    private List<Question> update;// 更新后的题
    private int newstatus;//-- 新的状态
    /**
     * nexttype and beforetype share the NewSubj shape, so both sides of a type change are split
     * into the same five per-type lists.
     */
    private NewSubj nexttype;//新类型的题
    private NewSubj beforetype;//之前类型的题

    public NewSubj getBeforetype() {
        return beforetype;
    }

    public void setBeforetype(NewSubj beforetype) {
        this.beforetype = beforetype;
    }

    public NewSubj getNexttype() {
        return nexttype;
    }

    public void setNexttype(NewSubj nexttype) {
        this.nexttype = nexttype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Question> getNewsubject() {
        return newsubject;
    }

    public void setNewsubject(List<Question> newsubject) {
        this.newsubject = newsubject;
    }

    public List<Question> getUpdate() {
        return update;
    }

    public void setUpdate(List<Question> update) {
        this.update = update;
    }

    public int getNewstatus() {
        return newstatus;
    }

    public void setNewstatus(int newstatus) {
        this.newstatus = newstatus;
    }
}
