package com.evvizo.tiku.model;

/**
 * 更新课程题目返回的结果
 */
public class SubjResult {
}
