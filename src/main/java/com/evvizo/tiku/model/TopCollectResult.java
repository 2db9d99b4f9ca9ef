package com.evvizo.tiku.model;

/**
 * 首页收藏和错题返回的结果
 */
public class TopCollectResult {
}
