/*
 * Read-only summary of an assessment-based task as ITaskService delivers it: a taskInfo with item
 * count and right rate, and an optional latest answer record. Lombok's @Getter on each class
 * generates getters only, so callers cannot change any field after the object arrives.
 */
package com.weldemex.kuozhi.bean.study.tasks.homework;

import lombok.Getter;

/**
 * Summary of a homework, exercise or brush-question task.
 */
@Getter
public class HWSummaryBean {

    private InfoBean taskInfo;

    @Getter
    public static class InfoBean {
        /**
         * Media (assessment) id
         */
        private int id;
        private String name;
        private String description;
        private int itemCount;
        /**
         * Percent
         */
        private int rightRate;
        /**
         * May be null
         */
        private LatestResult latestResult;
    }

    @Getter
    public static class LatestResult {
        /**
         * Answer record id
         */
        private int id;
        /**
         * "doing", "paused", "reviewing" or "finished"
         */
        private String status;
    }
}
