package com.evvizo.tiku.model;

/**
 * 获取课程目录返回的结果
 */
public class DirectoryResult {
}
