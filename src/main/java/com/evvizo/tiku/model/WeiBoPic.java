/*
 * Holds one Weibo picture in three sizes, each as a PicInfo: large, original and bmiddle. The
 * three fields are independent, so any of them may be null when not set.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;

/**
 * 微博图片的不同尺寸
 */
public class WeiBoPic implements Serializable{
    private PicInfo large;
    private PicInfo original;
    private PicInfo bmiddle;

    public PicInfo getLarge() {
        return large;
    }

    public void setLarge(PicInfo large) {
        this.large = large;
    }

    public PicInfo getOriginal() {
        return original;
    }

    public void setOriginal(PicInfo original) {
        this.original = original;
    }

    public PicInfo getBmiddle() {
        return bmiddle;
    }

    public void setBmiddle(PicInfo bmiddle) {
        this.bmiddle = bmiddle;
    }
}
