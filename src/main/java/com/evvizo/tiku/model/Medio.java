/*
 * Serializable holder for a single picture string, read only through getPic.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;

/**
 * 媒体信息
 */
public class Medio implements Serializable{
    private String pic;

    public String getPic() {
        return pic;
    }
}
