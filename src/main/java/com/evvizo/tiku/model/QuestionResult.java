package com.evvizo.tiku.model;

/**
 * 获取科目题目返回的结果
 */
public class QuestionResult {
}
