package com.evvizo.tiku.model;

import java.io.Serializable;

/**
 * 题目
 */
public class Question implements Serializable{
}
