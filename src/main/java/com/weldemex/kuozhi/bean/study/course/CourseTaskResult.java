/*
 * Serializable result that ICourseService.getCourse delivers: the course id, its title and its
 * list of tasks.
 */
package com.weldemex.kuozhi.bean.study.course;

import com.weldemex.kuozhi.bean.study.task.CourseTaskBean;

import java.io.Serializable;
import java.util.List;

/**
 * A course with its tasks.
 */
public class CourseTaskResult implements Serializable {

    public int id;

    public String title;

    public List<CourseTaskBean> tasks;
}
