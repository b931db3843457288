/*
 * Serializable learning-plan record whose fields are all strings; Lombok supplies getters,
 * setters, equals, hashCode and toString.
 */
package com.weldemex.kuozhi.bean.study.common;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

/**
 * 学习计划
 */
@Data
@ToString
public class LearningPlan implements Serializable {
    private String id;
    private String userId;
    private String reminderTime;
    private String title;
    private String enable;


}
