/*
 * Serializable course task with its type and order number, an Activity holding finish settings and
 * a media id, and a Result holding progress. isFinished reads only the Result, so a task that has
 * no Result counts as not finished.
 */
package com.weldemex.kuozhi.bean.study.task;

import java.io.Serializable;

/**
 * 课时任务
 */
public class CourseTaskBean implements Serializable {

    public int id;

    public String title;

    /**
     * "homework", "exercise", "brush_question" or "testpaper"
     */
    public String type;

    public int seq;

    public Activity activity;

    public Result result;

    /**
     * Gives false for a null result and for any status that is not exactly "finish"; the
     * comparison is case-sensitive.
     */
    public boolean isFinished() {
        return result != null && "finish".equals(result.status);
    }

    public static class Activity implements Serializable {
        public String finishType;
        public String finishData;
        public int mediaId;
    }

    public static class Result implements Serializable {
        /**
         * "start" or "finish"
         */
        public String status;
    }
}
