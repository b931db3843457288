/*
 * Serializable answer-scene settings that AssessmentBean hands to every section and question.
 * testType is the only field with a setter.
 */
package com.weldemex.itemcard.bean;

import java.io.Serializable;

/**
 * 答题场景：计分、可答次数、重做间隔和限时（分钟）、及格分和来源任务类型。testType 由客户端按打开方式设置。
 */
public class AnswerSceneBean implements Serializable {

    private String need_score;
    private int do_times;
    private int redo_interval;
    private int limited_time;
    private double pass_score;
    private String target_type;
    private TestType testType;

    /**
     * Only "1" means the answers are scored.
     */
    public boolean getNeedScore() {
        // Calling equals on the literal means a null need_score reads as false rather than
        // throwing.
        return "1".equals(need_score);
    }

    /**
     * 0 means unlimited.
     */
    public int getDoTimes() {
        return do_times;
    }

    /**
     * Minutes to wait after review before a redo.
     */
    public int getRedoInterval() {
        return redo_interval;
    }

    /**
     * Minutes allowed for one answer; 0 means no limit.
     */
    public int getLimitedTime() {
        return limited_time;
    }

    public double getPassScore() {
        return pass_score;
    }

    /**
     * Returns the raw string as stored, with no parsing.
     */
    public String getTarget_type() {
        return target_type;
    }

    public TestType getTestType() {
        return testType;
    }

    public void setTestType(TestType testType) {
        this.testType = testType;
    }
}
