package com.weldemex.kuozhi.bean.study.common;

import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;

import java.io.Serializable;

/**
 * Answer of finishing a task.
 */
public class TaskEvent implements Serializable {

    /**
     * "finish" when the task is now finished, else "start"
     */
    public String status;

    /**
     * May be null
     */
    public CourseTaskBean nextTask;
}
