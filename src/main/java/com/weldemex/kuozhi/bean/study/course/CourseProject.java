/*
 * Plain serializable holder of a plan's id, its title and a flag that says whether its tasks may
 * be finished.
 */
package com.weldemex.kuozhi.bean.study.course;

import java.io.Serializable;

/**
 * 教学计划
 */
public class CourseProject implements Serializable {

    public int id;

    public String title;

    /**
     * 1 = tasks may be finished
     */
    public int enableFinish;
}
