/*
 * Groups questions into five lists, one field per type number from type1 to type5, each with its
 * own getter and setter and no link between them. ChangeResult uses it for the questions of the
 * type before and after a change.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;
import java.util.List;

/**
 * 新题，按题型分组
 */
public class NewSubj implements Serializable{
    /**
     * A list left unset stays null, so readers must check each list before iterating over it.
     */
    private List<Question> type1;
    private List<Question> type3;
    private List<Question> type2;
    private List<Question> type4;
    private List<Question> type5;

    public List<Question> getType1() {
        return type1;
    }

    public void setType1(List<Question> type1) {
        this.type1 = type1;
    }

    public List<Question> getType3() {
        return type3;
    }

    public void setType3(List<Question> type3) {
        this.type3 = type3;
    }

    public List<Question> getType2() {
        return type2;
    }

    public void setType2(List<Question> type2) {
        this.type2 = type2;
    }

    public List<Question> getType4() {
        return type4;
    }

    public void setType4(List<Question> type4) {
        this.type4 = type4;
    }

    public List<Question> getType5() {
        return type5;
    }

    public void setType5(List<Question> type5) {
        this.type5 = type5;
    }
}
