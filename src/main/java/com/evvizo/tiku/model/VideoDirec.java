/*
 * Serializable directory node whose subclass list holds child nodes of the same type, forming a
 * tree of any depth. VideoSelectActivity shows one level at a time and reads a List of these from
 * its "list" extra.
 */
package com.evvizo.tiku.model;

import java.io.Serializable;
import java.util.List;

/**
 * 视频目录，子目录在 subclass 中
 */
public class VideoDirec implements Serializable{
    private String id;
    private String name;
    private String level;
    /**
     * The file count is kept as a string, so callers must parse it before any arithmetic.
     */
    private String file_num;
    private List<VideoDirec> subclass;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFile_num() {
        return file_num;
    }

    public List<VideoDirec> getSubclass() {
        return subclass;
    }

    /**
     * The list is stored as given, with no copy, so later changes to it show through this node.
     */
    public void setSubclass(List<VideoDirec> subclass) {
        this.subclass = subclass;
    }
}
